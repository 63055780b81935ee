/*
 * Handles a height picked from the option list during registration. It remembers the chosen index,
 * shows the entry's text, and parses the number from it into the user's stature.
 */
package cn.elvevan.moviedate.act;

import com.pickerview.OptionsPickerView;

class RegisterHeightPickListener implements OptionsPickerView.OnOptionsSelectListener {
    final RegisterAct activity;

    RegisterHeightPickListener(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int option3) {
        // Keeps the index so the picker can reopen on the same choice.
        activity.defaultHeight = options1;
        activity.tvHeight.setText(activity.heightList.get(options1));
        // Drops the last two characters before parsing, so an entry such as "170cm" becomes 170.
        // Text that is not an integer after that would throw NumberFormatException.
        int selectedHeight = Integer.parseInt(activity.heightList.get(options1).substring(0,
                activity.heightList.get(options1).length() - 2));

        activity.user.setStature(selectedHeight);
    }
}
