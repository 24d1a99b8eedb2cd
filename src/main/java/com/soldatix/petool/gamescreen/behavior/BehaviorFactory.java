/*
 * Builds the behavior that matches a toy's type: each listed type gets its own behavior class,
 * constructed with the game context, the toy cast to its concrete class, and the owner that is
 * told when the toy is removed. The caller receives it through the ToyBehavior interface, and it
 * stays INACTIVE until its first resize with a positive size.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.soldatix.petool.common.toys.BallToy;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.BeeToy;
import com.soldatix.petool.common.toys.ButterflyToy;
import com.soldatix.petool.common.toys.ChickToy;
import com.soldatix.petool.common.toys.ColibriToy;
import com.soldatix.petool.common.toys.CrabToy;
import com.soldatix.petool.common.toys.DuckToy;
import com.soldatix.petool.common.toys.FishToy;
import com.soldatix.petool.common.toys.FrogToy;
import com.soldatix.petool.common.toys.GopherToy;
import com.soldatix.petool.common.toys.LizardToy;
import com.soldatix.petool.common.toys.LovebugToy;
import com.soldatix.petool.common.toys.MiceToy;
import com.soldatix.petool.common.toys.PiggyToy;
import com.soldatix.petool.common.toys.RabbitToy;
import com.soldatix.petool.common.toys.SparrowToy;
import com.soldatix.petool.common.toys.SpiderToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.impl.BallBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.BeeBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ButterflyBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ChickBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ColibriBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.CrabBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.DuckBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.FishBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.FrogBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.GopherBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.LizardBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.LovebugBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.MiceBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.PiggyBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.RabbitBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.SparrowBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.SpiderBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class BehaviorFactory {
	@SuppressWarnings("unused")
	private static final String TAG = BehaviorFactory.class.getSimpleName();

	/**
	 * The toy must be an instance of the class that matches type; a mismatched pair fails with
	 * ClassCastException at the cast, before any behavior is built.
	 */
	public static ToyBehavior create(GameContext ctx, BaseToy toy, ToyType type, ToyOwner owner) {
		// Declared as BaseBehavior, so every branch must build a subclass of it, which gives the
		// returned object the shared state handling.
		BaseBehavior behavior;
		// A null type throws NullPointerException when the switch reads it, because switching on
		// an enum calls ordinal().
		switch (type) {
		case SPIDER:
			// Each branch passes the same three arguments; only the toy's cast class and the
			// behavior class differ.
			behavior = new SpiderBehavior(ctx, (SpiderToy)toy, owner);
			break;
		case BALL:
			behavior = new BallBehavior(ctx, (BallToy)toy, owner);
			break;
		case MICE:
			behavior = new MiceBehavior(ctx, (MiceToy)toy, owner);
			break;
		case FROG:
			behavior = new FrogBehavior(ctx, (FrogToy)toy, owner);
			break;
		case DUCK:
			behavior = new DuckBehavior(ctx, (DuckToy)toy, owner);
			break;
		case LIZARD:
			behavior = new LizardBehavior(ctx, (LizardToy)toy, owner);
			break;
		case GOPHER:
			behavior = new GopherBehavior(ctx, (GopherToy)toy, owner);
			break;
		case FISH:
			behavior = new FishBehavior(ctx, (FishToy)toy, owner);
			break;
		case BUTTERFLY:
			behavior = new ButterflyBehavior(ctx, (ButterflyToy)toy, owner);
			break;
		case BEE:
			behavior = new BeeBehavior(ctx, (BeeToy)toy, owner);
			break;
		case LOVEBUG:
			behavior = new LovebugBehavior(ctx, (LovebugToy)toy, owner);
			break;
		case RABBIT:
			behavior = new RabbitBehavior(ctx, (RabbitToy)toy, owner);
			break;
		case SPARROW:
			behavior = new SparrowBehavior(ctx, (SparrowToy)toy, owner);
			break;
		case COLIBRI:
			behavior = new ColibriBehavior(ctx, (ColibriToy)toy, owner);
			break;
		case CRAB:
			behavior = new CrabBehavior(ctx, (CrabToy)toy, owner);
			break;
		case CHICK:
			behavior = new ChickBehavior(ctx, (ChickToy)toy, owner);
			break;
		case PIGGY:
			behavior = new PiggyBehavior(ctx, (PiggyToy)toy, owner);
			break;
		default:
			// Any type not listed above fails here instead of returning null.
			throw new IllegalStateException("Unexpected toy type: " + type);
		}

		return behavior;
	}
}
