/*
 * Advances one frame of the collage canvas animation on each run and reposts itself until it is
 * done. Each frame advances elapsedMs from the time since lastFrameTime, eases it into t and
 * applies t to currentMatrix. It then redraws only the bounds of the current page's first item.
 */
package bridefen.HVDactivities;

class CollageAnimationTask implements Runnable {
    final CreateCollageActivity.CollageCanvasView owner;

    CollageAnimationTask(CreateCollageActivity.CollageCanvasView owner, CreateCollageActivity activity) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final long now = System.nanoTime();
        // Dividing nanoseconds by 1,000,000 gives milliseconds, e.g. 33,000,000 ns gives 33. step
        // is at least 1, so elapsedMs always advances.
        int frameMs = (int) ((now - owner.lastFrameTime) / 1_000_000f);
        int step = frameMs / owner.durationMs;
        if (step <= 0) step = 1;

        // The very first frame always advances by exactly 1, whatever step came out as.
        if (owner.elapsedMs == 0) {
            owner.elapsedMs++;
        } else {
            owner.elapsedMs += step;
        }

        final float t = owner.easeValue(owner.elapsedMs);
        owner.applyAnimation(owner.currentMatrix, t);

        boolean continuing = true;
        if (owner.elapsedMs >= owner.totalMs) {
            owner.animating = false;
            continuing = false;
        }

        // Once elapsedMs reaches totalMs the task stops reposting and currentMatrix takes
        // finalMatrix, so the end state does not depend on the last eased value.
        if (continuing) owner.postDelayed(this, owner.frameDelayMs);
        else owner.currentMatrix.set(owner.finalMatrix);

        owner.pages.get(owner.pageIndex).items[0].boundsF.roundOut(owner.dirtyRect);

        owner.invalidate(owner.dirtyRect);

        owner.lastFrameTime = System.nanoTime();
    }
}
