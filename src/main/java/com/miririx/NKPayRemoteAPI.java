package com.miririx;

import android.app.Activity;

import com.miririx.nano.PayProto;

/**
 * Order creation on the game platform's server.
 */
public class NKPayRemoteAPI {

    public interface CreateOrderCallback {
        /** Gets null when the server can't be reached or answers with an error. */
        void createOrderReply(PayProto.OrderReply orderReply);
    }

    /**
     * Creates the order on the calling thread, which must not be the UI thread.
     */
    public static void createOrder(Activity activity, String uuid, String userName, String mode,
                                   NKPayInfo payInfo, CreateOrderCallback callback) {
        PayProto.OrderRequest request = new PayProto.OrderRequest();
        request.uuid = uuid;
        request.userName = userName;
        request.mode = mode;
        request.amount = payInfo.getAmount();
        request.productName = payInfo.getProductName();
        request.extra = payInfo.getExtra();
        request.gameID = NKBaseSDK.getInstance().getGameID();
        // post blocks for the whole round trip, with 10 s connect and read timeouts, and the
        // callback then runs on this same thread. Android refuses network access on the UI thread.
        callback.createOrderReply(NKPlatformRemoteAPI.getInstance().post("/order", request, new PayProto.OrderReply()));
    }
}
