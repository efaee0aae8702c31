// Stand-in for net.minecraftforge.fml.config.IConfigSpec of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config specification that takes the loaded file data and corrects it. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig commentedFileConfig);

    int correct(CommentedConfig commentedFileConfig);
}
