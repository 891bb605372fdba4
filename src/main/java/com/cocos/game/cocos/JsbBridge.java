package com.cocos.game.cocos;

/**
 * Singleton through which the Java side sends messages to the game's script.
 */
public class JsbBridge {
    public static JsbBridge jsbBridge = null;
    public static JsbBridge getSingleton(){
        if(jsbBridge==null) {
            jsbBridge = new JsbBridge();
        }
        return jsbBridge;
    }
    /** Sends the saved game's text to the script as the message "gameProgress". */
    public void gameProgress(String progress){
        com.cocos.lib.JsbBridge.sendToScript("gameProgress", progress);
    }
}
