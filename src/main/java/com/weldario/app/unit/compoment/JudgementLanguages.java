/*
 * Decides whether the app is the English edition by comparing the application's main action with
 * one fixed action string, and picks the matching web base address from it; one lazily created
 * shared instance serves both checks.
 */
package com.weldario.app.unit.compoment;

import com.weldario.app.unit.YinjiApplication;

public class JudgementLanguages {

    private static JudgementLanguages mInstance;


    public static JudgementLanguages getInstance(){
        if (mInstance == null){
            synchronized (JudgementLanguages.class){
                // Checked again inside the lock so that two threads passing the outer check
                // together still create only one instance.
                if (mInstance == null){
                    mInstance = new JudgementLanguages();
                }
            }
        }
        return mInstance;
    }
    private JudgementLanguages(){}


    /**
     * 是否是英文版
     */
    public boolean isEnVersion(){
        return "com.weldario.app.en.note.MAIN".equals(YinjiApplication.getmMainAction());
    }


    public String getH5Base(){
        // Any other action, null included, gives the second address.
        return "com.weldario.app.en.note.MAIN".equals(YinjiApplication.getmMainAction()) ? "https://m.usa.notes.example/" : "https://m.notes.example/";
    }

}
