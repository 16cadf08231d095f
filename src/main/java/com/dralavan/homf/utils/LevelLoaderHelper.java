/*
 * Loads a level file by asking the activity handler for a parsed document, then turns each
 * "entity" element into a body on the given AbstractLevel. For each element, the type, posx and
 * posy values are read through the supplied parser, and the coordinates are parsed as floats. The
 * type string then picks the matching level factory method. createEntityToLevel is static, so code
 * that holds a level can add one entity without a loader instance.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.physics.box2d.Body;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.screen.group.AbstractLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LevelLoaderHelper {

    /**
     * XML tag names for an entity element and its child fields.
     */
    public static final String NODE_EMP = "entity";
    public static final String NODE_TYPE = "type";
    public static final String NODE_POSX = "posx";
    public static final String NODE_POSY = "posy";

    /**
     * Type strings accepted in an entity's type field; each selects a factory call in
     * createEntityToLevel.
     */
    public static final String TYPE_PLAYER = "player";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_COIN = "coin";
    public static final String TYPE_PORTAL = "portal";
    public static final String TYPE_THORNS = "thorns";
    public static final String TYPE_THORNS_FLIP = "thorns_flip";
    public static final String TYPE_BLOCK64 = "block64";
    public static final String TYPE_BLOCK64_EMPTY = "block64_empty";
    public static final String TYPE_BLOCK64_LEFT = "block64_left";
    public static final String TYPE_BLOCK64_MID = "block64_mid";
    public static final String TYPE_BLOCK64_RIGHT = "block64_right";
    public static final String TYPE_BLOCK32_LT = "block32_lt";
    public static final String TYPE_BLOCK32_MT = "block32_mt";
    public static final String TYPE_BLOCK32_RT = "block32_rt";
    public static final String TYPE_CAMERA_LB = "camera_lb";
    public static final String TYPE_CAMERA_RT = "camera_rt";
    public static final String TYPE_FLOWER_0 = "flower_0";
    public static final String TYPE_FLOWER_1 = "flower_1";
    public static final String TYPE_FLOWER_2 = "flower_2";
    public static final String TYPE_FLOWER_3 = "flower_3";
    public static final String TYPE_FLOWER_4 = "flower_4";
    public static final String TYPE_FLOWER_5 = "flower_5";
    public static final String TYPE_FLOWER_6 = "flower_6";
    public static final String TYPE_FLOWER_7 = "flower_7";
    public static final String TYPE_BLOCK64_DESTROY = "block64_destroy";
    public static final String TYPE_BLOCK32_DESTROY = "block32_destroy";
    /**
     * Level that receives every entity created through load.
     */
    private final AbstractLevel level;

    public LevelLoaderHelper(AbstractLevel level) {
        this.level = level;
    }

    /**
     * Entities are created in document order; a posx or posy that Float.parseFloat cannot parse
     * throws NumberFormatException and ends the load partway, and entities created before it stay
     * in the level.
     */
    public void load(String filepath) {
        DocStructure structure = PandaGame.getInstance().getActivityHandler().getDocument(filepath);
        Document doc = structure.doc;
        XMLDOMParser parser = structure.parser;

        NodeList nodeList = doc.getElementsByTagName(NODE_EMP);
        for (int i = 0; i < nodeList.getLength(); i++) {
            // The cast holds because getElementsByTagName returns only element nodes.
            Element e = (Element) nodeList.item(i);
            String type = parser.getValue(e, NODE_TYPE);
            String posx = parser.getValue(e, NODE_POSX);
            String posy = parser.getValue(e, NODE_POSY);

            createEntity(type, Float.parseFloat(posx), Float.parseFloat(posy));
        }

    }

    private void createEntity(String type, float x, float y) {
        createEntityToLevel(type, x, y, level);
    }

    /**
     * Returns the body made by the factory, or null when the type matches none of the known
     * strings, so unknown types add nothing. Block, ground, thorns and flower variants share one
     * factory each and pass the type string along. Camera and destroyable blocks take the type
     * before the coordinates. A null type throws NullPointerException at the first equals.
     */
    public static Body createEntityToLevel(String type, float x, float y, AbstractLevel level) {
        Body body = null;

        if (type.equals(TYPE_PLAYER)) {
            body = level.createHero(x, y);
        } else if (type.equals(TYPE_BLOCK64)) {
            body = level.createBlock64(x, y, type);
        } else if (type.equals(TYPE_BLOCK64_EMPTY)) {
            body = level.createBlock64(x, y, type);
        } else if (type.equals(TYPE_BLOCK64_LEFT)) {
            body = level.createBlock64(x, y, type);
        } else if (type.equals(TYPE_BLOCK64_MID)) {
            body = level.createBlock64(x, y, type);
        } else if (type.equals(TYPE_BLOCK64_RIGHT)) {
            body = level.createBlock64(x, y, type);
        } else if (type.equals(TYPE_BLOCK32_LT)) {
            body = level.createGround32(x, y, type);
        } else if (type.equals(TYPE_BLOCK32_MT)) {
            body = level.createGround32(x, y, type);
        } else if (type.equals(TYPE_BLOCK32_RT)) {
            body = level.createGround32(x, y, type);
        } else if (type.equals(TYPE_THORNS)) {
            body = level.createThorns(x, y, type);
        } else if (type.equals(TYPE_THORNS_FLIP)) {
            body = level.createThorns(x, y, type);
        } else if (type.equals(TYPE_COIN)) {
            body = level.createBonus(x, y);
        } else if (type.equals(TYPE_BOOK)) {
            body = level.createBook(x, y);
        } else if (type.equals(TYPE_PORTAL)) {
            body = level.createPortal(x, y);
        } else if (type.equals(TYPE_CAMERA_LB)) {
            body = level.createCameraBlock(type, x, y);
        } else if (type.equals(TYPE_CAMERA_RT)) {
            body = level.createCameraBlock(type, x, y);
        } else if (type.equals(TYPE_BLOCK64_DESTROY)) {
            body = level.createGroundDestroy(type, x, y);
        } else if (type.equals(TYPE_BLOCK32_DESTROY)) {
            body = level.createGround32Destroy(type, x, y);
        } else if (type.equals(TYPE_FLOWER_0) ||
                type.equals(TYPE_FLOWER_1) ||
                type.equals(TYPE_FLOWER_2) ||
                type.equals(TYPE_FLOWER_3) ||
                type.equals(TYPE_FLOWER_4) ||
                type.equals(TYPE_FLOWER_5) ||
                type.equals(TYPE_FLOWER_6) ||
                type.equals(TYPE_FLOWER_7)) {

            body = level.createFlower(x, y, type);
        }

        return body;
    }

}
