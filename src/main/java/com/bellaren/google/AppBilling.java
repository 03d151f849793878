/*
 * Wraps Google Play in-app billing through IabHelper and reports results to Unity through
 * Utils.CallUnity. SetUpBilling must run first: it builds the helper, and once setup succeeds it
 * queries the inventory and consumes any owned purchase of three fixed SKUs. Payment starts a
 * purchase flow on the stored context, the host activity forwards results through
 * onActivityResult, and a successful purchase is consumed too. Every consume ends in the consume
 * listener, which sends the SKU on success or a JSON error on failure. OnDestroy disposes the
 * helper and sets it to null, which the callbacks check before using it.
 */
package com.bellaren.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bellaren.google.util.IabHelper;
import com.bellaren.google.util.IabResult;
import com.bellaren.google.util.Inventory;
import com.bellaren.google.util.Purchase;
import com.bellaren.my.ConstValue;
import com.bellaren.my.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppBilling {
    
    final String TAG = "Billing";
    
    /**
     * Null before SetUpBilling and after OnDestroy; the callbacks return early when it is null.
     */
    IabHelper mHelper;        //支付助手引用
    /**
     * Must be an Activity by the time Payment runs, since it is cast to one to launch the purchase
     * flow.
     */
    Context mContext;
    
    /**
     * Rebuilt on every inventory query with the SKUs to consume at startup.
     */
    ArrayList<String> itemList;
    
    
    //支付防盗key
    final String base64EncodedPublicKey="YOUR_BASE64_PUBLIC_KEY";
    
    
    public void SetUpBilling(Context context){
        mContext = context;
        
        Log.d(TAG, "创建 IAB helper.");
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(true);
        Log.d(TAG, "开始安装购买");
        // Setup finishes asynchronously, so the inventory query is chained inside this callback
        // and only runs after setup has succeeded.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                           public void onIabSetupFinished(IabResult result) {
                           Log.d(TAG, "安装IAP完毕");
                           if (!result.isSuccess()) {
                           Log.d(TAG, "安装IAP出现错误: " + result);
                           return;
                           }
                           
                           // OnDestroy may have disposed the helper while setup was still running.
                           if (mHelper == null) return;
                           Log.d(TAG,"安装IAP 成功");
                           mHelper.queryInventoryAsync(mGotInventoryListener);
                           }
                           });
        
    }
    
    /**
     * Consumes leftover owned purchases so each of the three SKUs can be bought again; the results
     * arrive in mConsumeFinishedListener, which reports them to Unity like new purchases.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
    = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inventory) {
    Log.d(TAG, "查询库存完毕.");
    if (mHelper == null) return;
    if (result.isFailure()) {
    Log.d(TAG,"无法查询库存: " + result);
    return;
    }
    
    Log.d(TAG, "库存查询完毕.");
                                             
    itemList = new ArrayList<String>();
    itemList.add("com.gamebattleground.snakeline_noads");
    itemList.add("com.gamebattleground.snakeline_revive");
    itemList.add("com.gamebattleground.snakeline_magnet");
    for(int i = 0;i < itemList.size();i++)   {
        // getPurchase returns null for a SKU the user does not own, which skips that SKU.
        Purchase purchase = inventory.getPurchase(itemList.get(i));
         if(purchase != null && verifyDeveloperPayload(purchase)){
           mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    }
    
   }
   };         //消费掉默认能给的东西
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
    = new IabHelper.OnConsumeFinishedListener() {
    // Called for every consume, whether it was started at startup or after a new purchase.
    public void onConsumeFinished(Purchase purchase, IabResult result) {
    
    if (mHelper == null) return;
                                                
    JSONObject object = new JSONObject();
                                                
    if (result.isSuccess()) {
                                                    
                                                     try {
                                                     object.put("Payload", purchase.getDeveloperPayload());
                                                     object.put("item", purchase.getSku());
                                                     object.put("OrginalJson",new JSONObject(purchase.getOriginalJson()));
                                                    // Pads the signature length to three digits: 42
                                                    // becomes "042" and 7 becomes "007", while lengths
                                                    // of 100 or more are left as they are; the result is
                                                    // then prefixed to the signature and the JSON.
                                                    int len = purchase.getSignature().toString().length();
                                                    String signlen = String.valueOf(len);
                                                    if(len<100)  signlen = "0"+signlen;
                                                    if(len<10)  signlen = "0"+signlen;
                                                    signlen = signlen + purchase.getSignature().toString()+object.toString();
                                                     //安卓通知Unity支付成功的参数制作
                                                    String itemId = purchase.getSku();
                                                    Log.d(TAG, "购买成功，物品ID为 = "+itemId);
                                                    // Only the SKU goes to Unity on success; an
                                                    // exception while building the JSON above skips this
                                                    // call, since both share one try block.
                                                    Utils.CallUnity(ConstValue.UNITY_CALLBACK_PAYMENT_SUCCESS,itemId);
                                                    } catch(Exception e){
                                                    e.printStackTrace();
                                                    }
                                                    } else {
                                                     Log.d(TAG,"购买失败.");
                                                       
                                                     //安卓通知Unity支付失败的参数制作
                                                    try {
                                                    // The failure payload carries the response code and
                                                    // message and is sent to Unity even if a put fails.
                                                    object.put("eCode", result.getResponse());
                                                    object.put("msg", result.getMessage());
                                                    } catch (Exception e) {
                                                    e.printStackTrace();
                                                    }
                                                    Utils.CallUnity(ConstValue.UNITY_CALLBACK_PAYMENT_FAIL, object.toString());
                                                    }
                                                        
                                                }
                                                };    //消费完毕后的监听器
    //购买完成后的监听器
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {
    
    // Only a successful purchase is consumed; failures are logged here and not reported to Unity.
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    
    if (mHelper == null) return;
    
    if (result.isFailure()) {
    Log.d(TAG, "购买失败." + result);
    return;
    }
    
    if (!verifyDeveloperPayload(purchase)) {
    Log.d(TAG, "购买错误 验证失败。");
    return;
    }
    
    Log.d(TAG, "购买成功." + result);
    
    
    // Consuming here makes the success report to Unity come from mConsumeFinishedListener.
    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    
    }
    
    };
    
    /**
     * Request code passed to launchPurchaseFlow to tag the activity result the helper expects
     * back.
     */
    static final int RC_REQUEST = 10001;
    
    /**
     * The host activity must forward its results here; returns false when the helper is gone or
     * does not handle the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if (mHelper == null) return false;
        
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return false;
        } else {
            return true;
        }
    }
    
    boolean verifyDeveloperPayload(Purchase p) {
        
        String payload = p.getDeveloperPayload();
        return true;
    }
    public void Payment(String itemId,String payload)
    {
        if(mHelper!=null){
            // Clears the helper's in-progress async flag so a new purchase can start even if an
            // earlier operation never reported back.
            mHelper.flagEndAsync();
        }
        
        // An empty payload replaces a missing one before it goes to the purchase flow.
        if(payload==null) payload="";
        itemId=itemId+"";
        Log.d(TAG, "购买道具."+ itemId+"|"+itemId);
        
        mHelper.launchPurchaseFlow((Activity)mContext,itemId, RC_REQUEST,
                                   mPurchaseFinishedListener, payload);
        
    }
    
    /**
     * Call when the host is destroyed; pending callbacks then see a null helper and return.
     */
    public void OnDestroy(){
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

}
