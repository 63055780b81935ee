package cn.elvevan.moviedate.act;

/**
 * Each height label is assumed to end in a two-character unit; that suffix is cut off before the
 * number is parsed into the stature.
 */
class OptionSelectedListener implements com.pickerview.OptionsPickerView.OnOptionsSelectListener {
    final PerfectDataAct activity;

    OptionSelectedListener(PerfectDataAct perfectdataact)
    {
        activity = perfectdataact;
    }

    @Override
    public void onOptionsSelect(int i, int j, int k)
    {
        activity.selectedHeight = i;
        activity.heightText.setText((CharSequence)activity.heightList.get(i));
        int l = Integer.parseInt(((String)activity.heightList.get(i)).substring(0, ((String)activity.heightList.get(i)).length() - 2));
        activity.user.setStature(l);
    }
}
