/*
 * Named thread that releases one app widget id through the widget host. Calling start runs the
 * release off the calling thread, while calling run directly does not.
 */
package com.privaria.yunlauncher;

final class DeleteWidgetThread extends Thread {
    private LauncherAppWidgetInfo info;
    private LauncherAppWidgetHost host;
    private DeleteZone zone;

    DeleteWidgetThread(DeleteZone zone, final String string, LauncherAppWidgetHost host, LauncherAppWidgetInfo info) {
        super(string);
        this.zone = zone;
        this.host = host;
        this.info = info;
    }
    
    public final void run() {
        	host.deleteAppWidgetId(info.appWidgetId);  // 卸载Widget
    }
}
