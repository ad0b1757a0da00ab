/*
 * Login-conversion messages in protobuf-nano form: NKPlatformRemoteAPI.loginConvert fills a
 * LoginRequest with the channel account, game id and device id and posts it, then merges the
 * answer into a LoginReply. As in PayProto, each class writes, sizes and parses its fields by hand
 * under matching field numbers, and leaves fields holding their default out of the bytes.
 */
package com.miririx.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the platform server's login conversion.
 */
public interface PlatformProto {

    /**
     * Fields 1 to 4, all strings and so all length-delimited; an empty deviceID, as NKDeviceUtil
     * returns before init, is simply not sent.
     */
    final class LoginRequest extends MessageNano {
        // "channelUserId@token"
        public String account = "";
        // "productCode@channelId"
        public String channel = "";
        public String gameID = "";
        public String deviceID = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!account.isEmpty()) output.writeString(1, account);
            if (!channel.isEmpty()) output.writeString(2, channel);
            if (!gameID.isEmpty()) output.writeString(3, gameID);
            if (!deviceID.isEmpty()) output.writeString(4, deviceID);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds one computeStringSize term for each field that writeTo would write, under the
            // same isEmpty tests.
            int size = super.computeSerializedSize();
            if (!account.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, account);
            if (!channel.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, channel);
            if (!gameID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, gameID);
            if (!deviceID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, deviceID);
            return size;
        }

        @Override
        public LoginRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // The four string tags follow from field*8+2: 10, 18, 26 and 34; a tag of 0 marks
                // the end of the bytes.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        account = input.readString();
                        break;
                    case 18:
                        channel = input.readString();
                        break;
                    case 26:
                        gameID = input.readString();
                        break;
                    case 34:
                        deviceID = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * result false is also what a reply with no bytes decodes to, and SDKYJTest expects a 200
     * answer with an empty body to reach the game as a failed login.
     */
    final class LoginReply extends MessageNano {
        public boolean result;
        public String token = "";
        public String uUID = "";
        // JSON text holding the platform's UserID
        public String extra = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A bool is written only when true, as the varint 1; false is the default and costs no
            // bytes.
            if (result) output.writeBool(1, result);
            if (!token.isEmpty()) output.writeString(2, token);
            if (!uUID.isEmpty()) output.writeString(3, uUID);
            if (!extra.isEmpty()) output.writeString(4, extra);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (result) size += CodedOutputByteBufferNano.computeBoolSize(1, result);
            if (!token.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, token);
            if (!uUID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, uUID);
            if (!extra.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, extra);
            return size;
        }

        @Override
        public LoginReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // result is field 1 with varint type 0: 1*8+0 = 8.
                    case 8:
                        result = input.readBool();
                        break;
                    // token and uUID are fields 2 and 3, length-delimited: 2*8+2 = 18 and 3*8+2 =
                    // 26.
                    case 18:
                        token = input.readString();
                        break;
                    case 26:
                        uUID = input.readString();
                        break;
                    case 34:
                        extra = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped and parsing goes on; only an end-group tag
                        // stops it early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
