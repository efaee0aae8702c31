package dev.brilato.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Cross, robe and mantle parts added to the body of the shared mesh. */
final class HierophantVestments {
    static LayerDefinition layer(boolean base) {
        MeshDefinition mesh = SwordLordRenderer.Registration.mesh(base ? 0 : 1);
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.getChild("body");
        // Chest cross depth differs between the two variants.
        float vestZ = base ? -3.15F : -2.16F;
        body.addOrReplaceChild("chest_cross", CubeListBuilder.create()
                .texOffs(56, 40).addBox(-.25F, 1.8F, vestZ, .5F, 4.5F, .04F)
                .texOffs(56, 40).addBox(-1.5F, 3.25F, vestZ, 3, .5F, .04F),
                PartPose.ZERO);
        // Cross on the back.
        body.addOrReplaceChild("back_cross", CubeListBuilder.create()
                .texOffs(56, 40).addBox(-.22F, 1.8F, 2.1F, .44F, 3.6F, .05F)
                .texOffs(56, 40).addBox(-1.2F, 3.1F, 2.1F, 2.4F, .44F, .05F),
                PartPose.ZERO);
        if (base) {
            // Robe panels on the front, back and sides for the base variant.
            for (int i = 0; i < 2; i++) {
                float side = i == 0 ? -1 : 1;
                float u = i == 0 ? -4.5F : .7F;
                body.addOrReplaceChild("robe_" + i + "_front", CubeListBuilder.create()
                        .texOffs(0, 32).addBox(u, 0, -.12F, 3.8F, 6.5F, .24F)
                        .texOffs(0, 40).addBox(u, 6.5F, -.12F, 3.8F, 6.5F, .24F),
                        PartPose.offset(0, 10.2F, -1.94F));
                body.addOrReplaceChild("robe_" + i + "_back", CubeListBuilder.create()
                        .texOffs(0, 32).addBox(u, 0, -.12F, 3.8F, 6.5F, .24F)
                        .texOffs(0, 40).addBox(u, 6.5F, -.12F, 3.8F, 6.5F, .24F),
                        PartPose.offset(0, 10.2F, 2.98F));
                body.addOrReplaceChild("robe_" + i + "_side", CubeListBuilder.create()
                        .texOffs(48, 32).addBox(-.12F, 0, -1.94F, .24F, 6.5F, 4.92F)
                        .texOffs(48, 40).addBox(-.12F, 6.5F, -1.94F, .24F, 6.5F, 4.92F),
                        PartPose.offset(side * 4.5F, 10.2F, 0));
            }
        } else {
            // The other variant wears a mantle on its back instead of robes.
            var mantle = body.addOrReplaceChild("mantle", CubeListBuilder.create()
                    .texOffs(16, 32).addBox(-4.5F, 0, 0, 9, 11, 1), PartPose.offset(0, 1, 2.6F));
            // The body's back cross is emptied; the mantle carries its own cross.
            body.addOrReplaceChild("back_cross", CubeListBuilder.create(), PartPose.ZERO);
            mantle.addOrReplaceChild("cross", CubeListBuilder.create()
                    .texOffs(56, 40).addBox(-.22F, 1.6F, 1.04F, .44F, 3.2F, .04F)
                    .texOffs(56, 40).addBox(-1.2F, 2.8F, 1.04F, 2.4F, .44F, .04F),
                    PartPose.ZERO);
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    private HierophantVestments() {}
}
