package com.example.cbcenhancedshells;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Mod entry point. The loader builds it; the effect, shader and network classes join through their
//  own @EventBusSubscriber annotations.
@Mod("cbc_enhanced_shells")
public class CBCEnhancedShells {
    public static final Logger LOGGER = LoggerFactory.getLogger("cbc_enhanced_shells");
}
