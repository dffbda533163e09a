/* Stand-in for the AIHelp SDK's OnMessageCountArrivedCallback; not the real SDK. */
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
