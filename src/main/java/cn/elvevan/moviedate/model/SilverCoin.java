/*
 * Recharge package pairing a price in yuan with the silver coins it buys; the text getters append
 * the unit, e.g. price 6 gives 6元.
 */
package cn.elvevan.moviedate.model;

/**
 * 银币充值套餐
 */
public class SilverCoin {

	private int price;
	private int coin;

	public SilverCoin(int price, int coin) {
		this.price = price;
		this.coin = coin;
	}

	public int getPrice() {
		return price;
	}
	public int getCoin() {
		return coin;
	}
	public String getPriceText() {
		return price + "元";
	}
	public String getCoinText() {
		return coin + "银币";
	}

}
