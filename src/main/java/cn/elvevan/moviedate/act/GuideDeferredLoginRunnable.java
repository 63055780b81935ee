package cn.elvevan.moviedate.act;

class GuideDeferredLoginRunnable implements Runnable {
    final GuideAct activity;
    private final String userName;
    private final String userIcon;

    GuideDeferredLoginRunnable(GuideAct activity, String userName, String userIcon) {
        this.activity = activity;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    @Override
    public void run() {
        activity.requestThirdLogin(userName, userIcon);
    }
}
