/*
 * Order-creation messages in protobuf-nano form: NKPayRemoteAPI fills an OrderRequest from the
 * game's NKPayInfo and posts it, then merges the server's answer into an OrderReply. Each class
 * serialises, sizes and parses its fields by hand, so writeTo, computeSerializedSize and mergeFrom
 * must agree on field numbers and wire types; a field left at its default is not written and reads
 * back as that default.
 */
package com.miririx.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the platform server's order creation.
 */
public interface PayProto {

    /**
     * Strings start as "" rather than null, since writeTo and computeSerializedSize call isEmpty
     * on every one of them.
     */
    final class OrderRequest extends MessageNano {
        public String uuid = "";
        public String userName = "";
        public String mode = "";
        // in fen
        public int amount;
        public String productName = "";
        public String extra = "";
        public String gameID = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!uuid.isEmpty()) output.writeString(1, uuid);
            if (!userName.isEmpty()) output.writeString(2, userName);
            if (!mode.isEmpty()) output.writeString(3, mode);
            // An amount of 0 is not sent, and the receiver reads the missing field as 0, the same
            // value.
            if (amount != 0) output.writeInt32(4, amount);
            if (!productName.isEmpty()) output.writeString(5, productName);
            if (!extra.isEmpty()) output.writeString(6, extra);
            if (!gameID.isEmpty()) output.writeString(7, gameID);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly the bytes writeTo emits, because MessageNano.toByteArray sizes
            // its array from this result before writing.
            int size = super.computeSerializedSize();
            if (!uuid.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, uuid);
            if (!userName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, userName);
            if (!mode.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, mode);
            if (amount != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, amount);
            if (!productName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, productName);
            if (!extra.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, extra);
            if (!gameID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, gameID);
            return size;
        }

        @Override
        public OrderRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is field number times 8 plus wire type: uuid is field 1,
                    // length-delimited type 2, so 1*8+2 = 10; the other strings follow as 18, 26,
                    // 42, 50 and 58.
                    case 10:
                        uuid = input.readString();
                        break;
                    case 18:
                        userName = input.readString();
                        break;
                    case 26:
                        mode = input.readString();
                        break;
                    // amount is field 4 as a varint, wire type 0, so 4*8+0 = 32.
                    case 32:
                        amount = input.readInt32();
                        break;
                    case 42:
                        productName = input.readString();
                        break;
                    case 50:
                        extra = input.readString();
                        break;
                    case 58:
                        gameID = input.readString();
                        break;
                    default:
                        // Skips a field this class does not know, so extra fields from the other
                        // side are ignored; false means an end-group tag, which stops the parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Filled by merging the posted reply; an empty body leaves every field at "" or 0.
     */
    final class OrderReply extends MessageNano {
        public String orderID = "";
        public String preOrderID = "";
        // seconds
        public long timestamp;
        public String sign = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!orderID.isEmpty()) output.writeString(1, orderID);
            if (!preOrderID.isEmpty()) output.writeString(2, preOrderID);
            if (timestamp != 0L) output.writeInt64(3, timestamp);
            if (!sign.isEmpty()) output.writeString(4, sign);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!orderID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, orderID);
            if (!preOrderID.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, preOrderID);
            if (timestamp != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
            if (!sign.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, sign);
            return size;
        }

        @Override
        public OrderReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        orderID = input.readString();
                        break;
                    case 18:
                        preOrderID = input.readString();
                        break;
                    // timestamp is field 3 as a varint: 3*8+0 = 24.
                    case 24:
                        timestamp = input.readInt64();
                        break;
                    case 34:
                        sign = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
