package contract;

/** The web-login OTP presenter as the screen calls it. */
public interface ModeClickListener {
    void requestOtp(String email, String password);
}
