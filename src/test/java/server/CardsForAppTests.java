package server;

/** Test-only: lets the app's screen tests (other packages) put a sold e-card into the running stand-in. */
public final class CardsForAppTests {

	private CardsForAppTests() {
	}

	public static void add(String cardNum, String cardPwd, int months) {
		SoldCards.add(cardNum, cardPwd, months);
	}
}
