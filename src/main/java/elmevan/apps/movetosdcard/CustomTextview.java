/*
 * Text view that sets the poppins_regular.ttf font from the app's assets whenever it is inflated
 * from layout XML.
 */
package elmevan.apps.movetosdcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextview extends TextView{
        public CustomTextview(Context context, AttributeSet attrs) {
            super(context, attrs);
            setup(context);
        }

        private void setup(Context context) {
            // A missing asset makes createFromAsset throw, so inflating the layout fails.
            Typeface tf= Typeface.createFromAsset(context.getAssets(), "poppins_regular.ttf");
            setTypeface(tf);
        }

}
