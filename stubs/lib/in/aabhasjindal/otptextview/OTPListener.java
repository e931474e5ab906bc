// Stand-in for in.aabhasjindal.otptextview.OTPListener of the OtpTextView library (not served).
package in.aabhasjindal.otptextview;

/** Told of each change to the typed code, and of the code once all its digits are typed. */
public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
