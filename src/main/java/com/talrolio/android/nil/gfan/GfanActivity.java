package com.talrolio.android.nil.gfan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Test screen that shows a fixed label and prints an encipher and decipher round trip of both tea
 * helpers to standard output.
 */
public class GfanActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setText("Just for test......");
        setContentView(tv);

        // tea1 runs before tea2, so their printed output appears in that order.
        tea1();
    	tea2();
    }
    
    void tea1(){
        Long[] keyLong = {Long.decode("0x00000000"),
    			Long.decode("0x00000000"), 
    			Long.decode("0x00000000"), 
    			Long.decode("0x00000000")};
    	// The four longs are converted to the Short key form that MoboTeaLib_2 takes.
    	Short[] key = MoboTeaLib_2.longToShort(keyLong);
    	
    	// Eight values; the decrypted output should match these when the round trip works.
    	Short[] info = {1, 2, 3, 4, 5, 6, 7, 8};
    	
    	System.out.print("原数据：");
    	for(Short i:info){
    		System.out.print(i+" ");
    	}
    	System.out.println();
    	
    	Short[] secretInfo = MoboTeaLib_2.encipher(info, key);
    	System.out.print("加密后的数据：");
    	for(Short i:secretInfo){
    		System.out.print(i+" ");
    	}
		System.out.println();
		
		Short[] decryptInfo = MoboTeaLib_2.decipher(secretInfo, key);
		System.out.print("解密后的数据：");
    	for(Short i:decryptInfo){
    		System.out.print(i+" ");
    	}
		System.out.println("tea1====>finished");
    }
    
    void tea2(){
    	int[] KEY = {0, 0, 0, 0};
    	MoboTeaLib tea = new MoboTeaLib();
    	byte[] info = {(byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8};
    	
    	System.out.print("原数据：");
    	for(byte i:info){
    		System.out.print(i+" ");
    	}
    	System.out.println();
    	
    	// The same key, offset 0 and count 32 are passed to decrypt so the bytes can be restored.
    	byte[] secretInfo = tea.encrypt(info, 0, KEY, 32);
    	System.out.print("加密后的数据：");
    	for(byte i:secretInfo){
    		System.out.print(i+" ");
    	}
    	
    	System.out.println();
    	
    	byte[] decryptInfo = tea.decrypt(secretInfo, 0, KEY, 32);
    	System.out.print("解密后的数据：");
    	for(byte i:decryptInfo){
    		System.out.print(i+" ");
    	}
    }
}
