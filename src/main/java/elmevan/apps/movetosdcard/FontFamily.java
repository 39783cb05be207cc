/*
 * Text view that applies font/lato.ttf from the app's assets whenever it is inflated from layout
 * XML.
 */
package elmevan.apps.movetosdcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FontFamily extends TextView {

    public FontFamily(Context context,AttributeSet attrs) {
       super(context, attrs);
        Typeface face=Typeface.createFromAsset(context.getAssets(),"font/lato.ttf");
            this.setTypeface(face);
        }

}
