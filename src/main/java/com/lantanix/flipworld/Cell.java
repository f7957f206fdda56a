/*
 * Builds a phone overlay from the named image layers of one scene, slides it between a lowered and
 * a raised position, and pushes scripted text messages chosen from the current night and game
 * state. A polling action on the group calls setMessage, which records each message id in msgs,
 * sets unread and message, and schedules an automatic raise. The inner CellObject children share
 * those fields: they blink indicators while unread is set and draw labels from message. The
 * label_time child writes ltime, which the message rules compare against. Taps, flings and right
 * clicks raise or lower the phone, and a quit confirmation can reset it and start a new GamePlay.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class Cell extends Group {

    /**
     * The Cell itself, used by CellObject actions to test whether the whole phone is visible.
     */
    Actor self;
    /**
     * Camera sized to the stage and centered on half the screen size; draw applies its matrix so
     * the phone is placed in fixed screen coordinates.
     */
    OrthographicCamera ocam;
    /**
     * Localization key of the current message, or "empty" when there is none; the label_sender and
     * label_message children read it.
     */
    String message;
    /**
     * Set by setMessage and cleared once the phone reaches y 0, is hidden or is reset; it drives
     * the blinking children and the delayed automatic raise.
     */
    boolean unread;
    /**
     * Absolute rotation of the clock hour hand, copied in by the label_time child only while the
     * phone is visible; message rules compare it against thresholds such as 20.
     */
    float ltime;
    /**
     * Ids of messages already sent, so each one is sent at most once until reset clears the list.
     */
    List<Integer> msgs;

    public Cell(String lname){

        self = this;
        ocam = new OrthographicCamera(Global.stage.getWidth(), Global.stage.getHeight());
        message = "empty";
        unread = false;
        ltime = 0;
        msgs = new ArrayList<>();

        // Each layer is given by its center, so a layer at x 100 and width 40 becomes a CellObject
        // whose left edge is at 80.
        Layers layers = new Layers();
        ocam.position.set(Global.scrx/2,Global.scry/2,0);
        ocam.update();
        layers.load(lname);
        setName(lname);
        sceneName = lname;
        setColor(Color.WHITE);
        // x 980, y -380 is the lowered position. showPhone and hidePhone move to y 0 and y -380,
        // and several checks compare getY() exactly with these values, so they must stay equal.
        setX(980);
        setY(-380);

        for (Layers.Layer layer : layers.layers) {
            Actor ac = new CellObject(layer.name, layer.x - (layer.width / 2), layer.y - (layer.height / 2), layer.width, layer.height);
            this.addActor(ac);
        }

        //Logic per frame
        this.addAction(Actions.forever(Actions.sequence(new Action(){
            @Override
            public boolean act(float delta) {

                // Once the raise animation ends exactly at y 0, the message counts as read.
                if(Cell.this.getY() == 0){
                    unread = false;
                }

                // Hiding the whole phone drops the current message and snaps it down without
                // animation; msgs is kept, so sent messages are not repeated.
                if(!Cell.this.isVisible()){
                    unread = false;
                    message = "empty";
                    Cell.this.setY(-380);
                }

                if(Cell.this.isVisible()){
                    GameScene g = (GameScene)Global.stage.getRoot().findActor("main");

                    // Night 1 passes skipNextCheck false, so a message is skipped once the next id
                    // was sent. For example, if the player reaches the motel before ltime passes
                    // 20, message 2 goes out and message 1 is never sent afterwards.
                    if(Global.night == 1){
                        if (ltime > 20) {
                            Cell.this.setMessage(1, 5f, false);
                        }
                        if (g.current.getName().equals("motel")) {
                            Cell.this.setMessage(2, 2f, false);
                        }
                        // ar ends as the last open room with an alarm, or "" if none. Message 3
                        // fires when the player is elsewhere, and message 4 when the player is in
                        // that room.
                        String ar = "";
                        ActionScene ac = (ActionScene) g.findActor("room_reception");
                        for (String s : g.gameplay.getOpenRooms()) {
                            if (ac.getAlarm(s)) ar = s;
                        }
                        if (!ar.equals("") && !ar.equals(g.current.getName()))
                            Cell.this.setMessage(3, 2f, false);
                        if (!ar.equals("") && ar.equals(g.current.getName()))
                            Cell.this.setMessage(4, 2f, false);
                        Bear bear = (Bear)g.findActor("bear");
                        if (bear != null && bear.notice)
                            Cell.this.setMessage(5, 2f, false);
                        if (bear != null && bear.notice && g.current.getName().equals("room_reception"))
                            Cell.this.setMessage(6, 1f, false);
                        // Message 7 follows only after message 6 was sent and the bear actor can
                        // no longer be found.
                        if(bear == null && msgs.contains(6))
                            Cell.this.setMessage(7, 2f, false);
                    }
                    // From night 2 on, skipNextCheck is true, so each id is sent once whatever
                    // other ids were sent before.
                    if(Global.night == 2){
                        if (ltime > 5) {
                            Cell.this.setMessage(21, 5f, true);
                        }
                        if (g.current.getName().contains("cemetery")) {
                            Cell.this.setMessage(22, 2f, true);
                        }
                        if (g.current.getName().contains("room_102")) {
                            Cell.this.setMessage(23, 1f, true);
                        }
                        // The reception scene is expected to hold an "ambience" actor; message 24
                        // fires when its color is exactly black.
                        if (g.current.getName().equals("room_reception") && g.current.findActor("ambience").getColor().equals(Color.BLACK)) {
                            Cell.this.setMessage(24, 1f, true);
                        }
                    }
                    if(Global.night == 3){
                        if (ltime > 20) {
                            Cell.this.setMessage(31, 5f, true);
                        }
                        if (g.current.getName().contains("room_104")) {
                            Cell.this.setMessage(32, 1f, true);
                        }
                    }
                    if(Global.night == 4){
                        if (ltime > 20) {
                            Cell.this.setMessage(41, 5f, true);
                        }
                        if (g.current.getName().contains("room_107")) {
                            Cell.this.setMessage(42, 1f, true);
                        }
                    }
                    if(Global.night == 5){
                        if (g.current.getName().contains("room_repair")) {
                            Cell.this.setMessage(51, 1f, true);
                        }
                    }
                    if(Global.night == 6){
                        if (ltime > 15) {
                            Cell.this.setMessage(61, 5f, true);
                        }
                        if (ltime > 125) {
                            Cell.this.setMessage(62, 5f, true);
                        }
                    }
                    if(Global.night == 7){
                        if (ltime > 5) {
                            Cell.this.setMessage(71, 5f, true);
                        }
                    }
                }
                return false;
            }
        }
        , Actions.delay(0.1f))));

        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Button 1 is the right mouse button. Returning false does not consume the touch,
                // so the gesture listener still sees it.
                if(button == 1){
                    hidePhone();
                }
                return false;
            }
        });

        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Only flings with a vertical speed of at least 400 count: positive speed raises
                // the phone and negative speed lowers it.
                if(Math.abs(velocityY) >= 400){
                    if(velocityY < 0){
                        hidePhone();
                    }
                    if(velocityY > 0){
                        showPhone();
                    }
                }
            }
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button){
                Actor ac = event.getTarget();
                Gdx.app.log(ac.getName(), "");
                if(ac.getName() != null){
                    // Tapping any named part of the lowered phone raises it, unless the tap is the
                    // right click that lowers it. The same tap still goes on to the button checks
                    // below.
                    if(button != 1 && Cell.this.getY() == -380) {
                        showPhone();
                    }
                    // Reveals every child whose name contains "confirm": the title, the text and
                    // both buttons.
                    if(ac.getName().contains("cell_down")){
                        for(Actor act : Cell.this.getChildren()) {
                            if(act.getName().contains("confirm")) act.setVisible(true);
                        }
                    }
                    // reset clears msgs as well, so a new game can receive every message again.
                    if(ac.getName().contains("confirm_yes")){
                        reset();
                        GameScene gs = (GameScene)Global.stage.getRoot().findActor("main");
                        gs.gameplay = new GamePlay(gs, 0, "day", false);
                    }
                    if(ac.getName().contains("confirm_no")){
                        for(Actor act : Cell.this.getChildren()) {
                            if(act.getName().contains("confirm")) act.setVisible(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the path for an invisible phone, this also empties msgs.
     */
    public void reset(){
        unread = false;
        message = "empty";
        setY(-380);
        msgs.clear();
    }

    /**
     * Raising closes any open quit confirmation. Each call queues a new 0.5 s move.
     */
    public void showPhone(){
        Assets.sound("whoosh").play();
        addAction(Actions.moveTo(980,0, 0.5f));
        for(Actor act : this.getChildren()) {
            if(act.getName().contains("confirm")) act.setVisible(false);
        }
    }

    public void hidePhone(){
        for(Actor act : this.getChildren()) {
            if(act.getName().contains("confirm")) act.setVisible(false);
        }
        Assets.sound("whoosh").play();
        addAction(Actions.moveTo(980,-380, 0.5f));
    }

    /**
     * Called every frame while a rule's condition holds; the msgs check stops repeats. The new
     * message replaces the previous one.
     */
    public void setMessage(int msg, float delay, boolean skipNextCheck){

        if(!msgs.contains(msg) && (skipNextCheck || !msgs.contains(msg + 1))) {
            for(Actor act : this.getChildren()) {
                if(act.getName().contains("confirm")) act.setVisible(false);
            }
            Assets.sound("cell").play();
            msgs.add(msg);
            unread = true;
            message = "cell_msg" + msg;
            // After the delay, the phone rises only if it is still fully lowered and the message
            // is still unread. If it was raised in the meantime, or is partway through a move,
            // nothing happens.
            this.addAction(Actions.sequence(Actions.delay(delay), new Action(){
              @Override
              public boolean act(float delta) {
                  if(Cell.this.getY() == -380 && unread){
                      showPhone();
                  }
                  return true;
              }
            }));
        }
    }

    /**
     * Set in the constructor; CellObject.draw uses it as the prefix of asset keys,
     * "sceneName/childName".
     */
    String sceneName;
    @Override
    public void draw(Batch batch, float parentAlpha) {

        batch.setColor(getColor());
        batch.setProjectionMatrix(ocam.combined);
        super.draw(batch, parentAlpha);
    }

    /**
     * A phone part whose behavior is chosen by substrings of its name. One name can match several
     * checks, for example "confirm" and "confirm_yes".
     */
    class CellObject extends Actor{

        String label;
        float label_size = 1f;
        Color label_color = Color.BLACK;
        Vector2 label_pos = new Vector2(0,0);
        GlyphLayout layout = new GlyphLayout();

        CellObject(String name, float x, float y, float width, float height){

            this.setTouchable(Touchable.enabled);
            this.setName(name);
            setBounds(x, y, width, height);

            // Starts fully transparent. Every 0.1 s the poll checks unread: if only the poll
            // action is present, it adds a pulse that fades alpha 1 to 0 over 1 s. Once the
            // message is read, it removes the action at index 1, which assumes the poll stays at
            // index 0, and clears the alpha.
            if(name.contains("light_ind")){
                this.setColor(new Color(1,1,1,0));
                this.addAction(Actions.forever(Actions.sequence(new Action(){
                    @Override
                    public boolean act(float delta) {
                        if(unread && getActions().size == 1){
                            CellObject.this.addAction(Actions.forever(Actions.sequence(Actions.alpha(1,0.5f), Actions.alpha(0,0.5f))));
                        }
                        if(!unread){
                            if(getActions().size > 1) {
                                removeAction(getActions().get(1));
                            }
                           setColor(new Color(1,1,1,0));
                        }
                        return true;
                    }
                }
                , Actions.delay(0.1f))));
            }

            // Same pattern as light_ind, but it blinks visibility, 0.25 s on and 0.25 s off.
            if(name.contains("msg")){
                setVisible(false);
                this.addAction(Actions.forever(Actions.sequence(new Action(){
                    @Override
                    public boolean act(float delta) {
                        if(unread && getActions().size == 1){
                            CellObject.this.addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.25f), Actions.visible(false), Actions.delay(0.25f))));
                        }
                        if(!unread){
                            if(getActions().size > 1) {
                                removeAction(getActions().get(1));
                            }
                            setVisible(false);
                        }
                        return true;
                    }
                }
                , Actions.delay(0.1f))));
            }

            // Blinks while any open room has its alarm on, whether or not there is an unread
            // message. While the phone is hidden, returning false keeps the sequence on this check
            // every frame.
            if(name.contains("bell")){
                setVisible(false);
                this.addAction(Actions.forever(Actions.sequence(new Action(){
                    @Override
                    public boolean act(float delta) {

                        if(!self.isVisible())
                            return false;

                        GameScene g = (GameScene)Global.stage.getRoot().findActor("main");

                        boolean alarm = false;
                        ActionScene ac = (ActionScene) g.findActor("room_reception");

                        for (String s : g.gameplay.getOpenRooms()) {
                            if (ac.getAlarm(s)) {
                                alarm = true;
                                break;
                            }
                        }

                        if(alarm && getActions().size == 1){
                            CellObject.this.addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.25f), Actions.visible(false), Actions.delay(0.25f))));
                        }
                        if(!alarm){
                            if(getActions().size > 1) {
                                removeAction(getActions().get(1));
                            }
                            setVisible(false);
                        }
                        return true;
                    }
                }
                , Actions.delay(0.1f))));
            }

            // Never completes, so it runs every frame. The hour hand's rotation becomes both the
            // shown time and ltime.
            if(name.contains("label_time")){
                this.addAction(new Action(){
                    @Override
                    public boolean act(float delta) {
                        if(!self.isVisible())
                            return false;
                        GameScene g = (GameScene)Global.stage.getRoot().findActor("main");
                        float clock = Math.abs(((LevelScene)g.findActor("room_reception")).findActor("clock_hour").getRotation());
                        ltime = clock;
                        label = g.gameplay.floattotime(clock);
                        label_size = 1.5f;
                        return false;
                    }
               });
            }

            // Shows the localized sender only while there is a message, and is blank otherwise.
            if(name.contains("label_sender")){
                this.addAction(Actions.forever(Actions.sequence(new Action(){
                    @Override
                    public boolean act(float delta) {
                            if(!message.equals("empty")) label = Global.loc.get("unknown");
                            else label = "";
                        label_color = Color.BLACK;
                        label_size = 1.5f;
                        return true;
                    }
                }
                , Actions.delay(0.1f))));

            }

            // Runs every frame while the phone is visible, and looks up the key in message, such
            // as "cell_msg21".
            if(name.contains("label_message")){
                this.addAction(new Action(){
                    @Override
                    public boolean act(float delta) {
                        if(!self.isVisible())
                            return false;

                        label = Global.loc.get(message);
                        label_size = 1.5f;
                        label_color = Color.valueOf("07B6CCFF");
                        return false;
                    }
                });
            }

            if(name.contains("cell_down")){
                label = Global.loc.get("quit");
                label_size = 1.5f;
                // Moves the quit label 5 units below the center set by draw.
                label_pos.y = -5f;
                label_color = new Color(0.6f, 0.6f, 0.6f, 1);
            }

            // These layers ignore touches, so taps reach the parts beneath them.
            if(name.contains("cell_grid") || name.contains("cell_light_screen")){
                this.setTouchable(Touchable.disabled);
            }

            // Hidden until cell_down is tapped; showPhone, hidePhone, setMessage and confirm_no
            // hide them again.
            if(name.contains("confirm")){
                this.setVisible(false);
            }

            if(name.contains("confirm_yes")){
                this.setTouchable(Touchable.enabled);
                label = Global.loc.get("yes");
                label_size = 2.0f;
                label_color = Color.BLACK;
            }

            if(name.contains("confirm_no")){
                this.setTouchable(Touchable.enabled);
                label = Global.loc.get("no");
                label_size = 2.0f;
                label_color = Color.BLACK;
            }

            if(name.contains("confirm_text")){
                label = Global.loc.get("confirm");
                label_size = 2.0f;
                label_color = Color.valueOf("07B6CCFF");
            }

            if(name.contains("confirm_title")){
                label = Global.loc.get("quit");
                label_size = 2.0f;
                label_color = Color.valueOf("07B6CCFF");
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Using the actor color lets the light_ind alpha pulse fade the image.
            batch.setColor(getColor());
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Names containing "light" draw additively; normal alpha blending is restored right
            // after the image.
            if(getName().contains("light"))batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            String s = sceneName + "/" + getName();

            // The image is placed by its center, and its origin is passed as a fraction of the
            // size.
            Assets.draw(batch, s, getX() + getWidth()/2, getY() + getHeight()/2, getOriginX()/getWidth(), getOriginY()/getHeight(), getRotation(), getScaleX(), getScaleY(), false, false);

            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // The font is shared, so color, scale and shader are set again for each label. Text
            // wraps to the actor width and is centered. The y adds half of both heights because
            // the font draws down from the given top. For height 40 and text height 20, the text
            // starts at y + 30, so it sits centered.
            if(label !=null && !label.equals("")) {
                Global.font.setColor(label_color);
                batch.setShader(Global.fontShader);
                Global.font.getData().setScale(label_size);
                layout.setText(Global.font, label, Global.font.getColor(), getWidth(), Align.center, true);
                Global.font.draw(batch, layout, getX() + label_pos.x, getY() + label_pos.y + (getHeight() / 2 + (layout.height/2)));
                batch.setShader(null);
            }
        }
    }
}
