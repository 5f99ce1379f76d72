/*
 * Lazily created singleton that bundles four other singletons so callers reach them through one
 * object. The first getInstance call runs the private constructor, which fetches each service's
 * own instance once and keeps those references in public fields.
 */
package app.core;

import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import app.socket.handler.NetworkManager;

public class AppServices {

    public NetworkManager sessionManager;
    public AppHelper appHelper;
    public GameRequestSender requestSender;
    public LayoutScaler layoutScaler;
    private static AppServices instance;
    private AppServices(){
        this.sessionManager = NetworkManager.getInstance();
        this.appHelper = AppHelper.getInstance();
        this.requestSender = GameRequestSender.getInstance();
        this.layoutScaler = LayoutScaler.getInstance();
    }

    public static AppServices getInstance(){
        if(instance==null){
            instance = new AppServices();
        }
        return instance;
    }
}
