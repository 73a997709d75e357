package server;

import com.google.gson.JsonObject;

/** Test-only: puts a sold e-card into the running stand-in's card store (the stand-in itself knows none); the app's screen tests use it too. */
public final class SoldCards {

	private SoldCards() {
	}

	public static void add(String cardNum, String cardPwd, int months) {
		JsonObject c = new JsonObject();
		c.addProperty("cardNum", cardNum);
		c.addProperty("cardPwd", cardPwd);
		c.addProperty("serviceMonthNum", months);
		c.addProperty("cardId", StandInServer.running.actions.cards.size() + 1);
		StandInServer.running.actions.cards.put(cardNum, c);
	}
}
