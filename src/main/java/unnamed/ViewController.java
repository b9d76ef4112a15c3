/*
 * Declares the calls a device-list and preview screen must answer. They cover list refresh,
 * sorting and the current mode, the selected device and channel, and group, position and item
 * changes. They also cover login results, version reports, and devices added, removed or updated
 * by address. The last group is pause, return, hiding the bottom bar and release. The interface
 * holds no state and fixes no order of calls.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A screen of the device list and its live preview: what the list and the preview ask of the
 * screen on view, and how the host tells it that it goes.
 */
public interface ViewController
{
    void refreshList();

    int getCurrentMode();

    void sortDevices(boolean sort);

    DeviceInfo getSelectedDevice();

    void onGroupChanged(int group, boolean add);

    void onPositionChanged(int position);

    void onListRefresh();

    void onViewPause();

    ArrayList<DeviceInfo> getGroupDevices(String groupName);

    void onDeviceListChanged(ArrayList<DeviceInfo> list, int type);

    boolean deleteServer(int serverIndex, int deleteFlag);

    int queryChannel(int id, int mode);

    void onItemSelected(int position);

    /** -1: no channel is selected. */
    int getSelectChannelPosition();

    void onDataChanged();

    void onLoginResult(String host, int port, int result, boolean http);

    void onVersionInfo(String host, String versionName);

    void onDeviceAdded(String address);

    void onDeviceRemoved(String address);

    void onDeviceUpdated(String address);

    void onReturn();

    void hideBottomBar();

    /** Stops what the screen runs (scanner, checks) before it goes. */
    void releaseResources();
}
