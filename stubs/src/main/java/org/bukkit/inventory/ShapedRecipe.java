// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] rows = {};

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.result = result; }

    public ShapedRecipe shape(String... rows) { this.rows = rows; return this; }
    public ShapedRecipe setIngredient(char key, Material ingredient) { ingredients.put(key, ingredient); return this; }

    // grid: 3x3 row by row, null where empty; rows three wide
    public ItemStack craft(Material[] grid) {
        String keys = String.join("", rows);
        // Matches only from the top-left corner and unmirrored, while Minecraft also accepts
        // shifted and mirrored shapes.
        for (int i = 0; i < 9; i++) if (ingredients.get(i < keys.length() ? keys.charAt(i) : ' ') != grid[i]) return null;
        return result;
    }
}
