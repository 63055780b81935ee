/*
 * Holds an OAuth id and a union id so that the guide activity's third-party login request can be
 * run later, from wherever this Runnable is posted.
 */
package cn.elvevan.moviedate.act;

class GuideDeferredLoginRunnable implements Runnable {
    final GuideAct activity;
    private final String oauthId;
    private final String unionId;

    GuideDeferredLoginRunnable(GuideAct activity, String oauthId, String unionId) {
        this.activity = activity;
        this.oauthId = oauthId;
        this.unionId = unionId;
    }

    @Override
    public void run() {
        activity.requestThirdLogin(oauthId, unionId);
    }
}
