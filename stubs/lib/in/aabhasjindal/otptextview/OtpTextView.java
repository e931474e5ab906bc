// Stand-in for in.aabhasjindal.otptextview.OtpTextView of the OtpTextView library (not served): a
// field for a one-time code of 4 digits. It tells its OTPListener of each change and, once 4 digits
// are typed, of the whole code; showSuccess() marks the field as accepted. Only the members the app
// calls.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {
    static final int LENGTH = 4;
    static final int SUCCESS_COLOR = Color.parseColor("#43A047");

    private final EditText field;
    private OTPListener otpListener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        field.setGravity(Gravity.CENTER);
        field.setLetterSpacing(1f);
        field.setHint("----");
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setTextColor(Color.BLACK);
                if (otpListener == null) return;
                otpListener.onInteractionListener();
                if (s.length() == LENGTH) otpListener.onOTPComplete(s.toString());
            }
        });
    }

    public OTPListener getOtpListener() {
        return otpListener;
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    /** Shows the typed code as accepted. */
    public void showSuccess() {
        field.setTextColor(SUCCESS_COLOR);
    }
}
