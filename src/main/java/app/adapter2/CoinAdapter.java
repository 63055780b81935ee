/*
 * Lists purchasable coin packages, each row showing a price and a coin amount. Rows are inflated
 * once and their views cached in a CoinHolder tag; on every bind the price view gets the current
 * SilverCoin as its tag, so the shared click listener can read which package was tapped.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.SilverCoin;

import java.util.List;

public class CoinAdapter extends BaseEntryAdapter {

    private View.OnClickListener clickListener;

    public CoinAdapter(List items, View.OnClickListener clickListener) {
        super(items);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoinHolder holder;
        if (convertView == null) {
            holder = new CoinHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.holder_charge_coin, null);
            holder.costView = (TextView) convertView.findViewById(R.id.tvCost);
            holder.labelView = (TextView) convertView.findViewById(R.id.tvLbl);
            // The listener is attached only when a row is first inflated; with a null listener the
            // price view gets no click handling.
            if (clickListener != null) {
                holder.costView.setOnClickListener(clickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (CoinHolder) convertView.getTag();
        }
        SilverCoin item = (SilverCoin) items.get(position);
        holder.costView.setText(item.getPriceText());
        // Rewritten on every bind, because a recycled row would otherwise still carry the package
        // from its earlier position.
        holder.costView.setTag(item);
        holder.labelView.setText(item.getCoinText());
        return convertView;
    }

    static class CoinHolder {
        TextView costView;
        TextView labelView;
    }

}
