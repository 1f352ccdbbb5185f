// Stand-in for Minecraft's ISuggestionProvider: suggesting the candidates that start with what is
// typed.
package net.minecraft.command;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.ResourceLocation;

public interface ISuggestionProvider {
    static CompletableFuture<Suggestions> func_197005_b(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        return builder.buildFuture();
    }

    /** Ids match on the whole id or, without a namespace typed, on the path. */
    static CompletableFuture<Suggestions> func_197014_a(Iterable<ResourceLocation> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        // Paths match in any namespace here; Minecraft matches bare paths only in minecraft.
        for (ResourceLocation candidate : candidates)
            if (candidate.toString().startsWith(typed) || (typed.indexOf(':') < 0 && candidate.func_110623_a().startsWith(typed))) builder.suggest(candidate.toString());
        return builder.buildFuture();
    }
}
