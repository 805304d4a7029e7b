/*
 * A Runnable that marks the splash's timeout as elapsed, then asks the splash to show an
 * interstitial or move on; the flag is set before that call.
 */
package pellemex.ridpho.togrid;

class SplashReadyTask implements Runnable {
    final Grid_splash.SplashConfigCallback owner;

    SplashReadyTask(Grid_splash.SplashConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.splash.timeoutElapsed = true;
        owner.splash.showInterstitialOrProceed();
    }
}
