package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes and reads the parts of a configuration message (little-endian). A write returns the
 * offset after what it wrote.
 */
public class MessageCodec
{
    private static ByteBuffer at(byte[] buffer, int offset)
    {
        ByteBuffer b = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
        b.position(offset);
        return b;
    }

    public static int writeMessageHeader(MessageHeader header, byte[] buffer, int offset)
    {
        return at(buffer, offset).putInt(header.length).putShort((short) header.count).putShort((short) header.type).position();
    }

    public static MessageHeader readMessageHeader(byte[] data, int offset)
    {
        ByteBuffer b = at(data, offset);
        MessageHeader header = new MessageHeader();
        header.length = b.getInt();
        header.count = b.getShort();
        header.type = b.getShort();
        return header;
    }

    public static int writeChannelRecord(ChannelRecord record, byte[] buffer, int offset)
    {
        return at(buffer, offset).putShort(record.command).putShort(record.count).putShort(record.itemSize)
                .putInt(record.dataLength).position();
    }

    public static ChannelRecord readChannelRecord(byte[] data, int offset)
    {
        ByteBuffer b = at(data, offset);
        ChannelRecord record = new ChannelRecord();
        record.command = b.getShort();
        record.count = b.getShort();
        record.itemSize = b.getShort();
        record.dataLength = b.getInt();
        return record;
    }

    public static int writeAccountRecord(AccountRecord account, byte[] buffer, int offset)
    {
        return at(buffer, offset).put(account.username).put(account.password).putLong(account.recordMask)
                .putLong(account.liveviewMask).putInt(account.permissionBits).putLong(account.playbackMask)
                .putLong(account.backupMask).putLong(account.ptzMask).putLong(account.remoteLiveviewMask)
                .putInt(account.enabled).putInt(account.userType).put(account.macBytes).position();
    }

    public static AccountRecord readAccountRecord(byte[] data, int offset)
    {
        ByteBuffer b = at(data, offset);
        AccountRecord account = new AccountRecord();
        b.get(account.username).get(account.password);
        account.recordMask = b.getLong();
        account.liveviewMask = b.getLong();
        account.permissionBits = b.getInt();
        account.playbackMask = b.getLong();
        account.backupMask = b.getLong();
        account.ptzMask = b.getLong();
        account.remoteLiveviewMask = b.getLong();
        account.enabled = b.getInt();
        account.userType = b.getInt();
        b.get(account.macBytes);
        return account;
    }
}
