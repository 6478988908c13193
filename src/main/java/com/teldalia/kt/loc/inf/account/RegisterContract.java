/*
 * Nests a View and a Presenter; submitRegistration takes phone, country code, code and a terms
 * flag in one call.
 */
package com.teldalia.kt.loc.inf.account;

public interface RegisterContract {

    interface View {
        void showToast(String message);
        void doRegisterAction();
    }

    interface Presenter {
        void submitRegistration(String phone, String countryCode, String verificationCode, boolean agreeTerms);
    }
}
