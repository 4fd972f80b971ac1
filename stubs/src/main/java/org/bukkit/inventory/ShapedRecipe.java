// Stand-in for the Bukkit API.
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

    /** The result for a 3x3 grid, row by row and null where empty, that holds the shape at its top left; else null. */
    public ItemStack craft(Material[] grid) {
        for (int i = 0; i < 9; i++) {
            int row = i / 3, column = i % 3;
            char key = row < rows.length && column < rows[row].length() ? rows[row].charAt(column) : ' ';
            if (ingredients.get(key) != grid[i]) return null;
        }
        return result;
    }
}
