/*
 * Builds the fixed toy list with one new ToyData for each of the 17 ToyType constants. Each entry
 * gets a name key, a skeleton JSON path and an icon name. Four free entries come first, and
 * thirteen pro entries follow. RABBIT and MICE set neither locked nor pro; every other entry is
 * locked, and the thirteen after PIGGY are also pro. GameData.findToy returns the first entry of a
 * type, so each type should appear once.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;

class ToyDefinitions {

    public static Array<ToyData> generateToyData() {
        final Array<ToyData> toys = new Array<>();
        // One variable serves every block, so each block must create a new ToyData before setting
        // fields. Otherwise the entry already added would be changed again.
        ToyData toy;

        // FREE TOYS
        {
            toy = new ToyData(ToyType.RABBIT);
            toy.nameKey = "toy_rabbit";
            // The skeleton path and icon follow skeletons/<key>.json and ic_toy_<key>, where <key>
            // equals the ToyType prefKey in every entry.
            toy.skeletonPath = "skeletons/rabbit.json";
            toy.image = "ic_toy_rabbit";
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.MICE);
            toy.nameKey = "toy_mice";
            toy.skeletonPath = "skeletons/mice.json";
            toy.image = "ic_toy_mice";
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.LOVEBUG);
            // Unlike the type, skeleton and icon, this name key uses "ladybug"; only the text
            // lookup sees it.
            toy.nameKey = "toy_ladybug";
            toy.skeletonPath = "skeletons/lovebug.json";
            toy.image = "ic_toy_lovebug";
            // Locked but not pro, unlike the entries in the pro section.
            toy.locked = true;
            toys.add(toy);
        }

        {
            // Listed among the free entries, although it comes after CHICK in the ToyType
            // declaration.
            toy = new ToyData(ToyType.PIGGY);
            toy.nameKey = "toy_piggy";
            toy.skeletonPath = "skeletons/piggy.json";
            toy.image = "ic_toy_piggy";
            toy.locked = true;
            toys.add(toy);
        }

        // PRO TOYS
        {
            // From here on every entry sets both locked and pro.
            toy = new ToyData(ToyType.SPIDER);
            toy.nameKey = "toy_spider";
            toy.skeletonPath = "skeletons/spider.json";
            toy.image = "ic_toy_spider";
            // Locked plus pro follows the same pattern as the locked and pro environments.
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.BALL);
            toy.nameKey = "toy_ball";
            toy.skeletonPath = "skeletons/ball.json";
            toy.image = "ic_toy_ball";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.FROG);
            toy.nameKey = "toy_frog";
            toy.skeletonPath = "skeletons/frog.json";
            toy.image = "ic_toy_frog";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.DUCK);
            toy.nameKey = "toy_duck";
            toy.skeletonPath = "skeletons/duck.json";
            toy.image = "ic_toy_duck";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.BEE);
            toy.nameKey = "toy_bee";
            toy.skeletonPath = "skeletons/bee.json";
            toy.image = "ic_toy_bee";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.BUTTERFLY);
            toy.nameKey = "toy_butterfly";
            toy.skeletonPath = "skeletons/butterfly.json";
            toy.image = "ic_toy_butterfly";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.GOPHER);
            toy.nameKey = "toy_gopher";
            toy.skeletonPath = "skeletons/gopher.json";
            toy.image = "ic_toy_gopher";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.LIZARD);
            toy.nameKey = "toy_lizard";
            toy.skeletonPath = "skeletons/lizard.json";
            toy.image = "ic_toy_lizard";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.FISH);
            toy.nameKey = "toy_fish";
            toy.skeletonPath = "skeletons/fish.json";
            toy.image = "ic_toy_fish";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.CRAB);
            toy.nameKey = "toy_crab";
            toy.skeletonPath = "skeletons/crab.json";
            toy.image = "ic_toy_crab";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.COLIBRI);
            toy.nameKey = "toy_colibri";
            toy.skeletonPath = "skeletons/colibri.json";
            toy.image = "ic_toy_colibri";
            // Only COLIBRI adds preview animations, in this order. Other entries leave
            // previewAnimations as ToyData creates it.
            toy.previewAnimations.add("idle_preview");
            toy.previewAnimations.add("wings");
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            toy = new ToyData(ToyType.SPARROW);
            toy.nameKey = "toy_sparrow";
            toy.skeletonPath = "skeletons/sparrow.json";
            toy.image = "ic_toy_sparrow";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        {
            // Last entry. The list order here, not the ToyType order, is the order GameData
            // iterates in.
            toy = new ToyData(ToyType.CHICK);
            toy.nameKey = "toy_chick";
            toy.skeletonPath = "skeletons/chick.json";
            toy.image = "ic_toy_chick";
            toy.locked = true;
            toy.pro = true;
            toys.add(toy);
        }

        // Returns new objects on every call, so separate calls share no entries.
        return toys;
    }
}
