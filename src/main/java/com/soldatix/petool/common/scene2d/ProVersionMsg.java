/*
 * Builds the modal prompt that offers the PRO upgrade. The holder is given its dim, input and
 * cancel settings, and its content is a Stack that layers the Dialog panel under a CloseButton
 * pinned top-left. Dialog layers two looping skeletons, a nine-patch frame, localized text and an
 * upgrade button. That button starts the purchase through GameLogic and dismisses the holder only
 * on a successful result. The appear and disappear animations find both parts by actor name, so
 * each part's setName must match the TAG used in findActor. All fonts, atlases and skeletons are
 * read from the AssetManager, so they must be loaded before construction.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.purchases.PurchaseTransactionListener;
import com.esotericsoftware.spine.SkeletonData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.soldatix.common.scene2d.actions.ActionsExt.post;

public class ProVersionMsg extends ModalHolder<Stack> {

	/**
	 * Distance in stage units that the dialog is offset vertically and the close button
	 * horizontally during both animations.
	 */
	private static final float DISPLACEMENT_DELTA = 100f;
	private static final String TAG = ProVersionMsg.class.getSimpleName();

	public ProVersionMsg(final AssetManager assets) {
		// These keys are not swallowed, so they still reach the other input processors.
		ignoreKeys(Input.Keys.F2, Input.Keys.F8);
		dimTint(0x27001f80);
		consumeInput(true);
		cancelable(false);
		fill();

		// Both parts receive this holder so their listeners can dismiss the whole modal.
		final Dialog dialog = new Dialog(assets, this);
		CloseButton closeButton = new CloseButton(assets, this);
		// Stack overlaps the two containers: the 150 top padding lowers the dialog, while the
		// close button stays in the top-left corner.
		Stack stack = new Stack(
				new Container<>(dialog).padTop(150),
				new Container<>(closeButton).top().left()
		);
		content(stack);

		contentAnimations(new ContentAnimations<Stack>() {
			@Override
			public void performAppearAnimation(final Stack content) {
				// The dialog jumps 100 units up at once, then eases 100 back down over 0.25 s with
				// pow5Out. The net move is +100 − 100 = 0, so it comes to rest where layout placed
				// it.
				content.findActor(Dialog.TAG).addAction(post(sequence(
						Actions.moveBy(0, DISPLACEMENT_DELTA),
						Actions.moveBy(0, -DISPLACEMENT_DELTA, 0.25f, Interpolation.pow5Out))));
				// Same trick on the x axis: the button starts 100 units to the left and slides
				// right into place.
				content.findActor(CloseButton.TAG).addAction(post(sequence(
						Actions.moveBy(-DISPLACEMENT_DELTA, 0),
						Actions.moveBy(DISPLACEMENT_DELTA, 0, 0.25f, Interpolation.pow5Out))));
			}

			@Override
			public void performDisappearAnimation(Stack content) {
				// Both parts accelerate out with pow5In: the dialog moves down 100 units and the
				// button moves left 100 units. No later move restores the offset.
				content.findActor(Dialog.TAG).addAction(Actions.moveBy(0, -DISPLACEMENT_DELTA, 0.25f, Interpolation.pow5In));
				content.findActor(CloseButton.TAG).addAction(Actions.moveBy(-DISPLACEMENT_DELTA, 0, 0.25f, Interpolation.pow5In));
			}
		});
	}

	static class Dialog extends Stack {
		/**
		 * getPrefWidth/getPrefHeight report this fixed size, so the wrapping Container lays the
		 * panel out at 800 x 680 whatever its children prefer.
		 */
		public final static float WIDTH = 800f;
		public final static float HEIGHT = 680f;
		/**
		 * Inside Dialog this shadows the outer TAG. It serves both as the actor name that
		 * findActor looks up and as the log tag in the purchase listener.
		 */
		public final static String TAG = "Dialog";

		private final Image imgBackground;

		public Dialog (final AssetManager assets, final ModalHolder modalHolder) {
			String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;

			// AssetManager.get throws if the asset is not already loaded, so these files must be
			// queued and finished first.
			BitmapFont fontLobster64 = assets.get("fonts/lobster64.fnt", BitmapFont.class);
			BitmapFont fontLobster48 = assets.get("fonts/lobster48.fnt", BitmapFont.class);
			TextureAtlas uiAtlas = assets.get("atlases/msg_pro.atlas", TextureAtlas.class);

			{ // Consume all the screen input
				// A touchable Stack with a ClickListener handles touches that land on the panel,
				// so they stop here instead of reaching actors behind it.
				this.setTouchable(Touchable.enabled);
				this.addListener(new ClickListener());
			}

			// Without this name, content.findActor(Dialog.TAG) returns null and the appear
			// animation fails on addAction.
			this.setName(TAG);

			// Display toys
			{
				// Stack draws children in the order they are added, so this skeleton, added first,
				// renders beneath the frame.
				SkeletonActor toysSkel = new SkeletonActor(assets.get("skeletons/msg_pro_toys.json", SkeletonData.class));
				// Track 0 plays the skeleton's "animation" and keeps looping it, because the last
				// argument is true.
				toysSkel.getAnimState().setAnimation(0, "animation", true);

				final Container container = new Container(toysSkel);
				container.top();
				this.addActor(container);
			}

			// Display background
			{
				imgBackground = new Image(uiAtlas.createPatch("msg_frame"));
				imgBackground.setTouchable(Touchable.enabled);

				final Container container = new Container(imgBackground);
				// The container requests 840 x 688 around an 800 x 680 panel, so the frame extends
				// past the panel's edges.
				container.width(840f);
				container.height(688f);
				container.fill();
				this.addActor(container);
			}

			// Display mascot
			{
				// The suffix is spliced before the extension: with suffix "_b" the path becomes
				// skeletons/msg_pro_logo_b.json.
				SkeletonActor mascotSkel = new SkeletonActor(assets.get("skeletons/msg_pro_logo" + resourceSuffix + ".json", SkeletonData.class));
				mascotSkel.getAnimState().setAnimation(0, "animation", true);
				Container container = new Container(mascotSkel);
				container.top();
				this.addActor(container);
			}

			// Display text elements
			{
				Label title = new Label(I18N.get("pro_dialog_title"),
						new Label.LabelStyle(fontLobster64, Colors.get("PD_CONTENT_TEXT")));
				Label content = new Label(I18N.get("pro_dialog_text"),
						new Label.LabelStyle(fontLobster48, Colors.get("PD_CONTENT_TEXT")));

				Table table = new Table();
				// The 96 bottom padding lifts the title and text above the band where the upgrade
				// button sits.
				table.padBottom(96f);
				table.add(title);
				table.row();
				table.add(content);
				this.addActor(table);
			}

			// Upgrade button
			{
				TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
						new NinePatchDrawable(uiAtlas.createPatch("btn_upgrade_up")),
						new NinePatchDrawable(uiAtlas.createPatch("btn_upgrade_down")),
						null,
						fontLobster64);
				btnStyle.fontColor = Colors.get("PD_BUTTON_TEXT");

				TextButton btnUpgrade = new TextButton(I18N.get("pro_dialog_upgrade_button"), btnStyle);
				WidgetUtils.addClickSound(btnUpgrade);
				btnUpgrade.padTop(16f);
				btnUpgrade.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// If the player already owns PRO, only an error is logged and no purchase
						// starts.
						if (App.inst().getGameData().isProVersion()) {
							Gdx.app.error(TAG, "Attempt to purchase PRO version when it's already own");
						} else {
							// The purchase result arrives through this callback rather than as a
							// return value.
							GameLogic.inst().buyProVersion(new PurchaseTransactionListener() {
								@Override
								public void onFinish(boolean success) {
									Gdx.app.log(TAG, "UI purchase result: " + success);
									// On failure the dialog stays open, so the player can retry or
									// close it.
									if (success) {
										// Close the dialog.
										modalHolder.dismiss();
									}
								}
							});
						}
					}
				});

				Container container = new Container(btnUpgrade);
				container.bottom();
				// The negative padding places the button 30 units below the panel's bottom edge,
				// so it straddles the frame border.
				container.padBottom(-30f);
				this.addActor(container);
			}

		}

		@Override
		public float getPrefWidth() {
			return WIDTH;
		}

		@Override
		public float getPrefHeight() {
			return HEIGHT;
		}
	}

	static class CloseButton extends ImageButton {
		public static final String TAG = "CloseButton";

		public CloseButton(final AssetManager assets, final ModalHolder modalHolder) {
			// prepareStyle is static because it runs inside the super(...) argument, before the
			// instance exists.
			super(prepareStyle(assets));

			WidgetUtils.addClickSound(this);

			this.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					modalHolder.dismiss();
				}
			});

			// The appear and disappear animations look the button up by this name.
			this.setName(TAG);
		}

		private static ImageButtonStyle prepareStyle(final AssetManager assets) {
			TextureAtlas uiAtlas = assets.get("atlases/msg_pro.atlas", TextureAtlas.class);
			// Supplies up and down backgrounds only; the checked background and all three image
			// slots stay null.
			return new ImageButtonStyle(
					new TextureRegionDrawable(uiAtlas.findRegion("btn_close_up")),
					new TextureRegionDrawable(uiAtlas.findRegion("btn_close_down")),
					null,
					null, null, null
			);
		}
	}

}
