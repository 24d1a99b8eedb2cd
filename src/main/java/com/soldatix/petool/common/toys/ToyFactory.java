/*
 * Creates a new toy object for a given ToyType, choosing the concrete class with a switch and
 * handing each one the AssetManager held by App.inst(). Nothing is cached, so each call returns a
 * fresh instance. There is one case for each of the 17 ToyType constants, and the default branch
 * is reached only by a constant that has no case.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.petool.App;

public class ToyFactory {
    private static final String TAG = ToyFactory.class.getSimpleName();

    public static BaseToy create(ToyType type) {
        BaseToy toy;
        // Fetched once before the switch, so every branch receives the same manager.
        AssetManager assets = App.inst().getAssets();
        // A null type throws NullPointerException here, because Java switches on an enum by
        // calling ordinal().
        switch (type) {
            case RABBIT: {
                toy = new RabbitToy(assets);
                break;
            }
            case MICE: {
                toy = new MiceToy(assets);
                break;
            }
            case LOVEBUG: {
                toy = new LovebugToy(assets);
                break;
            }
            case SPIDER: {
                toy = new SpiderToy(assets);
                break;
            }
            case BALL: {
                toy = new BallToy(assets);
                break;
            }
            case FROG: {
                toy = new FrogToy(assets);
                break;
            }
            case DUCK: {
                toy = new DuckToy(assets);
                break;
            }
            case BEE: {
                toy = new BeeToy(assets);
                break;
            }
            case BUTTERFLY: {
                toy = new ButterflyToy(assets);
                break;
            }
            case GOPHER: {
                toy = new GopherToy(assets);
                break;
            }
            case LIZARD: {
                toy = new LizardToy(assets);
                break;
            }
            case FISH: {
                toy = new FishToy(assets);
                break;
            }
            case CRAB: {
                toy = new CrabToy(assets);
                break;
            }
            case COLIBRI: {
                toy = new ColibriToy(assets);
                break;
            }
            case SPARROW: {
                toy = new SparrowToy(assets);
                break;
            }
            case CHICK: {
                toy = new ChickToy(assets);
                break;
            }
            case PIGGY: {
                toy = new PiggyToy(assets);
                break;
            }
            // An enum constant added without its own case ends up here and fails at creation
            // rather than returning null.
            default: {
                throw new IllegalStateException();
            }
        }
        return toy;
    }
}
