/*
 * A Runnable that shows the splash's app-open ad at most once, guarded by the splash's
 * appOpenShowRequested flag.
 */
package pellemex.ridpho.togrid;

class SplashOnceTask implements Runnable {
    final Grid_splash.SplashConfigCallback owner;

    SplashOnceTask(Grid_splash.SplashConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Grid_splash splash = owner.splash;
        if (!splash.appOpenShowRequested) {
            // The flag is set before showAppOpenAd is called, so a later run of this task finds it
            // true and skips the call.
            splash.appOpenShowRequested = true;
            splash.showAppOpenAd();
        }
    }
}
