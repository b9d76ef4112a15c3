/*
 * Groups the record types that screens read from recorder replies as nested classes.
 * PushEvent.readFaceGroups fills the face groups, PushEvent.queryUpgradeStatus compares upgrade
 * steps by their text, image replies hand over their raw bytes, and the plate library has its
 * favourite groups.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The records that the recorder's messages carry, as the screens read them. DeviceProtocol and
 * FaceProtocol name the same records.
 */
public class Protocol
{
    /** A detection region of a video frame. */
    public static class Region
    {
    }

    /** An option report of a channel. */
    public static class Option
    {
    }

    /** A status report of a channel. */
    public static class Status
    {
    }

    /** A setting report of a channel. */
    public static class Setting
    {
    }

    /** The face groups of the recorder's face library. */
    public static class FaceGroupInfo
    {
        /**
         * Groups are added in the order the reply lists them.
         */
        public ArrayList<FaceGroupEntry> groups = new ArrayList<FaceGroupEntry>();

        /** One face group: its id, type ("allow", "reject", "limited", ...), name and GUID. */
        public static class FaceGroupEntry
        {
            /**
             * Read from the reply as an int32 id, then the texts type, name and GUID, in that
             * order.
             */
            public int id;
            public String type = "";
            public String name = "";
            public String guid = "";
        }
    }

    public static class ChannelInfo
    {
    }

    public static class ConfigInfo
    {
    }

    public static class PushInfo
    {
    }

    public static class RecordInfo
    {
    }

    public static class TargetInfo
    {
    }

    /** The state of a firmware upgrade. */
    public static class UpgradeStatus
    {
        /** The steps of a cloud upgrade, as the recorder names them (PushEvent.queryUpgradeStatus). */
        public enum Step
        {
            /** Nothing newer known. */
            normal("normal"),
            /** A newer version is on the upgrade server. */
            newVersion("newVersion"),
            Downloading("Downloading"),
            DownloadFail("DownloadFail"),
            /** Downloaded and installed. */
            DownloadFinish("DownloadFinish"),
            install("install");

            private final String type;

            /**
             * Each step's text equals its constant's name. getType returns it for comparing with
             * the recorder's step string; the comparison is case-sensitive, so "downloadfinish"
             * matches nothing.
             */
            Step(String type)
            {
                this.type = type;
            }

            public String getType()
            {
                return type;
            }
        }
    }

    /** A picture the recorder sent (PushEvent.loadImage). */
    public static class ImageData
    {
        /**
         * The reply payload as it came; on a closed connection it is an empty array.
         */
        public byte[] bytes;
    }

    /** A favourite group of the recorder's plate library. */
    public static class FavoriteGroup
    {
        public String groupId = "";
        public String name = "";
    }
}
