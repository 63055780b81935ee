/*
 * Applies a picked height option to the profile form and to the user.
 */
package cn.elvevan.moviedate.act;

class OptionSelectedListener implements com.pickerview.OptionsPickerView.OnOptionsSelectListener {
    final PerfectDataAct activity;

    OptionSelectedListener(PerfectDataAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int option1, int option2, int option3)
    {
        activity.selectedHeight = option1;
        activity.heightText.setText((CharSequence)activity.heightList.get(option1));
        // Strips the label's last two characters before parsing: "170cm" becomes 170, and any
        // label whose remainder is not digits throws NumberFormatException.
        int stature = Integer.parseInt(((String)activity.heightList.get(option1)).substring(0, ((String)activity.heightList.get(option1)).length() - 2));
        activity.user.setStature(stature);
    }
}
