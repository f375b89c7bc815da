package app.transfer;

import java.util.Arrays;
import java.util.List;

/**
 * Events the transfer sessions post to RaldeVanTransferService; the service's handler switches on
 * the ordinal, so the order of the constants is the order of its cases.
 */
public class TransferEvents {

    public enum Event {
        MSG_START_DATA_SEND,
        MSG_START_DATA_RECEIVE,
        MSG_SEND_ALL_ENTITIES,
        MSG_CONNECT_AND_SEND,
        MSG_RECEIVER_REQUEST_ACK_FROM_USER,
        MSG_DATA_RECEIVE_STARTED,
        MSG_DATA_TRANSFER_SUCCESS,
        MSG_DATA_TRANSFER_ABORTED,
        MSG_DATA_TRANSFER_FAILED,
        /**
         * Add new events at the end; inserting one earlier shifts every later ordinal and so the
         * service's cases.
         */
        MSG_NOT_ENOUGH_SPACE;

        /** The events by ordinal, as a received Message.what is looked up. */
        public static final List<Event> events = Arrays.asList(values());
    }
}
