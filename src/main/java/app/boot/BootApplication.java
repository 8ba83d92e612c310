/*
 * Application subclass that adds nothing to the platform's default Application.
 */
package app.boot;

import android.app.Application;

public class BootApplication extends Application {
}
