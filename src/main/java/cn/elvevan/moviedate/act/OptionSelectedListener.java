package cn.elvevan.moviedate.act;

/**
 * Each height label is assumed to end in a two-character unit; that suffix is cut off before the
 * number is parsed into the stature.
 */
class OptionSelectedListener implements com.pickerview.a_2.a_3 {
    final PerfectDataAct activity;

    OptionSelectedListener(PerfectDataAct perfectdataact)
    {
        activity = perfectdataact;
    }

    @Override
    public void a(int i, int j, int k)
    {
        activity.selectedHeight = i;
        activity.heightText.setText((CharSequence)activity.heightList.get(i));
        int l = Integer.parseInt(((String)activity.heightList.get(i)).substring(0, ((String)activity.heightList.get(i)).length() - 2));
        activity.user.setStature(l);
    }
}
