/* Stand-in for the AIHelp SDK's OnAIHelpInitializedCallback; not the real SDK. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
