/*
 * Application subclass that keeps its instance in a static field and rebuilds a key string from
 * static fragments held across several classes.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Application;
import android.util.Base64;

public class FastPDF extends Application {

	private static FastPDF instance;

	public FastPDF() {
		instance = this;

	}

	static String buildDecodedKey() {
	    String fusedKey=WidgetUtils.fragment+ArrayUtils.fragment+BuyFullVersion.billingKey+BuyFullVersion_2.billingKey+Configure.encodedKey+PickFile_Api30.encodedString+
        		  FullScreenActivity.encodedKey+MainActivity.encodedToken+CenterUpdate.keyPart+MyWidget.storedValue+NavigatePagesIntent.storedValue+
        		  NewFileActivity.storedValue+WidgetRenderer.fixedText;
		 // Fragments are joined in a fixed order and the last 23 characters are dropped before
		 // decoding, so editing or reordering any fragment changes the result.
		 return decodeXor(fusedKey.substring(0, fusedKey.length()-23),DecodeKeyHolder.key);
	}

    public static String decodeXor(String input, String knk) {
        byte[] arrayBytes = Base64.decode(input, 0);
        byte[] key = knk.getBytes();
        int length = arrayBytes.length;
        // the last key byte is never used
        int j = key.length - 1;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Key bytes cycle with period key.length - 1; a 5-byte key, for example, uses indices
            // 0,1,2,3,0,1 and so on.
            byte b=(byte)(arrayBytes[i] ^ key[i % j ]);
            result[i] = b;
        }
        return new String(result);
    }


}
