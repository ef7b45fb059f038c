/*
 * Immutable wrapper around one Facebook LoginResult.
 */
package unnamed;

import com.facebook.login.LoginResult;

public class LoginResultHolder {
	public final LoginResult loginResult;

	public LoginResultHolder(LoginResult loginResult) {
		this.loginResult = loginResult;
	}
}
