/*
 * Builds a 9051 request that sets a game option for one device: the constructor turns swh into a
 * boolean, and encodeArgs writes imei, hand, game and that flag as a JSON body after the 9051
 * field.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class GameSetReq extends Packet {
    public static final String CMD = "SET_GAME";

    private String imei;
    private String hand;
    private int game;
    boolean enable;
    private String swh;
    private int time;

    public GameSetReq() {
        super(9051, CMD);
    }

    public GameSetReq(String imei,int game,String swh,String hand) {
        super(9051,CMD);
        this.imei = imei;
        this.game = game;
        this.swh = swh;
        this.hand = hand;

        // Only the exact string "1" enables; any other value gives false, and a null swh throws
        // NullPointerException.
        if(swh.equals("1")){
            enable = true;
        }else{
            enable = false;
        }
    }
    @Override
    protected String encodeArgs() {
        // hand is inserted without quotes, so its text must already be a JSON value; imei "123",
        // hand "2", game 1 and swh "1" give &9051&{"imei":"123","hand":2,"game":1,"enable":true}.
        return String.format("&%s&{\"imei\":\"%s\",\"hand\":%s,\"game\":%s,\"enable\":%s}", 9051,
                imei, hand, game, enable);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
