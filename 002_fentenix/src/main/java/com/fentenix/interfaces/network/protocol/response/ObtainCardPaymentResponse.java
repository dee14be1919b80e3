/*
 * Parses the card-list reply: bodyReadFrom decodes the "Cards" array under "Data" into CardSchema
 * objects, which getCardSchema returns.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.CardSchema;

import org.json.JSONObject;

public class ObtainCardPaymentResponse extends Response {

    private CardSchema[] cards;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        // A missing reply or Data leaves cards as it was, which is null before any successful
        // read.
        if (jo == null) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (body == null) {
            return;
        }
        cards = ABSIO.decodeSchemaArray(CardSchema.class, "Cards", body);
    }

    public CardSchema[] getCardSchema() {
        return cards;
    }
}
