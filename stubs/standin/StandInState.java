// Stand-in state shared by the stand-ins for the app's servers (HTTP API and long socket): accounts and watches.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One store both server stand-ins read and change, so that an account registered over HTTP can log
 * in over the socket, and a password changed on one side is the one the other side checks.
 */
public class StandInState {

	/** One account: login name, password (as the app sends it at registration), member id. */
	public static class Account {
		public final String loginName;
		public volatile String password;
		public final String uid;
		public volatile String email = "";
		public volatile String name = "";
		public volatile String phone = "";
		public volatile String qq = "";
		public volatile int source;

		Account(String loginName, String password, String uid) {
			this.loginName = loginName;
			this.password = password;
			this.uid = uid;
		}
	}

	/** One watch known to the servers, bound to the account with this login name. */
	public static class Watch {
		public final String imei;
		public volatile String owner;

		public Watch(String imei, String owner) {
			this.imei = imei;
			this.owner = owner;
		}
	}

	/**
	 * Public RSA key the HTTP stand-in hands out at getRsaPublicKey (the socket stand-in, which
	 * holds the private half, sets them); while null the HTTP stand-in sends no key.
	 */
	public volatile String rsaModulus;
	public volatile String rsaExponent;

	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, Watch> watches = new ConcurrentHashMap<>();
	private final AtomicLong nextUid = new AtomicLong(10001);

	/** Adds an account; returns null if the login name is already taken. */
	public synchronized Account addAccount(String loginName, String password) {
		if (loginName == null || loginName.isEmpty() || accounts.containsKey(loginName)) {
			return null;
		}
		Account a = new Account(loginName, password, String.valueOf(nextUid.getAndIncrement()));
		accounts.put(loginName, a);
		return a;
	}

	public Account getAccount(String loginName) {
		return loginName == null ? null : accounts.get(loginName);
	}

	public Account getAccountByUid(String uid) {
		if (uid == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	/** The account with this login name (or member id), or null. */
	public Account findAccount(String loginNameOrUid) {
		Account a = getAccount(loginNameOrUid);
		return a != null ? a : getAccountByUid(loginNameOrUid);
	}

	public boolean checkPassword(String loginName, String password) {
		Account a = getAccount(loginName);
		return a != null && a.password != null && a.password.equals(password);
	}

	public boolean setPassword(String loginName, String password) {
		Account a = getAccount(loginName);
		if (a == null) {
			return false;
		}
		a.password = password;
		return true;
	}

	/** Removes the account and the binding of its watches. */
	public synchronized boolean removeAccount(String loginName) {
		Account a = accounts.remove(loginName);
		if (a == null) {
			return false;
		}
		for (Watch w : watches.values()) {
			if (loginName.equals(w.owner)) {
				watches.remove(w.imei);
			}
		}
		return true;
	}

	public List<Account> getAccounts() {
		return new ArrayList<>(accounts.values());
	}

	public Watch addWatch(String imei, String owner) {
		Watch w = new Watch(imei, owner);
		watches.put(imei, w);
		return w;
	}

	public Watch getWatch(String imei) {
		return imei == null ? null : watches.get(imei);
	}

	public List<Watch> getWatches(String owner) {
		List<Watch> list = new ArrayList<>();
		for (Watch w : watches.values()) {
			if (owner != null && owner.equals(w.owner)) {
				list.add(w);
			}
		}
		return list;
	}

	public boolean removeWatch(String imei) {
		return imei != null && watches.remove(imei) != null;
	}
}
