/*
 * Runs the game behind an ad step: the first startApp fills a configuration table and hands this
 * MIDlet to VservManager to show an ad. Until VservManager.startMainApp is true, pause calls are
 * ignored. constructorMainApp creates the MainCanvas, makes it current and keeps static references
 * to it and to this MIDlet.
 */
package Main;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMID extends MIDlet {

    static GameMID gm;
    static MainCanvas sc;
    Display d;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Set on the first startApp so a repeated startApp never builds a second VservManager.
     */
    static boolean isStartInstanceRunning = false;

    protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
    }
    protected void pauseMainApp() {
        if (sc != null) {
            sc.hideNotify();
        }
    }
    protected void startMainApp() throws MIDletStateChangeException {
            if(sc != null)
                sc.hideNotify();
    }

    protected void pauseApp() {
        // Pause is ignored until the main app is marked as started.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void constructorMainApp() {
        gm = this;
        d = Display.getDisplay(this);
        sc = new MainCanvas(false);
        d.setCurrent(sc);
    }
   
    protected void startApp() throws MIDletStateChangeException {
        // Once the main app is running, later startApp calls skip the ad setup.
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("cache", "YOUR_ZONE_ID");
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "false");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("showAt", "both");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");
        new VservManager(this, configHashTable).showAtStart();
    }
}
