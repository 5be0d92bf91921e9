/*
 * Holds a reassignable static connection and a settings object created once, at class
 * initialization.
 */
package app.player;

import app.cast.receiver.InitializerLambda;

public abstract class AppSettings {

    public static h.h_2 connection;

    public static final H5.g_2 settings = new H5.g_2(new InitializerLambda(7));
}
