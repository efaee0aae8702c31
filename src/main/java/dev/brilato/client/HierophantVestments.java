/*
 * Builds a textured layer from the shared SwordLordRenderer mesh by adding cross, robe and mantle
 * boxes to its body part, with the base flag choosing the dressing. Both variants get chest and
 * back crosses; the base one adds six robe panels, while the other empties the back cross and
 * hangs a mantle that carries its own cross.
 */
package dev.brilato.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Cross, robe and mantle parts added to the body of the shared mesh. */
final class HierophantVestments {
    static LayerDefinition layer(boolean base) {
        // Variant index 0 for base and 1 otherwise goes to the shared mesh builder.
        MeshDefinition mesh = SwordLordRenderer.Registration.mesh(base ? 0 : 1);
        PartDefinition root = mesh.m_171576_();
        PartDefinition body = root.m_171597_("body");
        // Chest cross depth differs between the two variants.
        float vestZ = base ? -3.15F : -2.16F;
        // Two thin boxes form each cross: a 4.5 tall upright and a 3 wide bar across it.
        body.m_171599_("chest_cross", CubeListBuilder.m_171558_()
                .m_171514_(56, 40).m_171481_(-.25F, 1.8F, vestZ, .5F, 4.5F, .04F)
                .m_171514_(56, 40).m_171481_(-1.5F, 3.25F, vestZ, 3, .5F, .04F),
                PartPose.f_171404_);
        // Cross on the back.
        body.m_171599_("back_cross", CubeListBuilder.m_171558_()
                .m_171514_(56, 40).m_171481_(-.22F, 1.8F, 2.1F, .44F, 3.6F, .05F)
                .m_171514_(56, 40).m_171481_(-1.2F, 3.1F, 2.1F, 2.4F, .44F, .05F),
                PartPose.f_171404_);
        if (base) {
            // Robe panels on the front, back and sides for the base variant.
            for (int i = 0; i < 2; i++) {
                // Left panels span x -4.5 to -.7 and right ones .7 to 4.5, each 3.8 wide, leaving
                // a 1.4 gap down the middle.
                float side = i == 0 ? -1 : 1;
                float u = i == 0 ? -4.5F : .7F;
                // Each panel is two stacked 6.5 tall boxes, 13 in all, textured from rows 32 and
                // 40.
                body.m_171599_("robe_" + i + "_front", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(u, 0, -.12F, 3.8F, 6.5F, .24F)
                        .m_171514_(0, 40).m_171481_(u, 6.5F, -.12F, 3.8F, 6.5F, .24F),
                        PartPose.m_171419_(0, 10.2F, -1.94F));
                body.m_171599_("robe_" + i + "_back", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(u, 0, -.12F, 3.8F, 6.5F, .24F)
                        .m_171514_(0, 40).m_171481_(u, 6.5F, -.12F, 3.8F, 6.5F, .24F),
                        PartPose.m_171419_(0, 10.2F, 2.98F));
                // Side panels sit at x -4.5 and 4.5 and run 4.92 deep from -1.94 to 2.98, matching
                // the front and back panel offsets.
                body.m_171599_("robe_" + i + "_side", CubeListBuilder.m_171558_()
                        .m_171514_(48, 32).m_171481_(-.12F, 0, -1.94F, .24F, 6.5F, 4.92F)
                        .m_171514_(48, 40).m_171481_(-.12F, 6.5F, -1.94F, .24F, 6.5F, 4.92F),
                        PartPose.m_171419_(side * 4.5F, 10.2F, 0));
            }
        } else {
            // The other variant wears a mantle on its back instead of robes.
            var mantle = body.m_171599_("mantle", CubeListBuilder.m_171558_()
                    .m_171514_(16, 32).m_171481_(-4.5F, 0, 0, 9, 11, 1), PartPose.m_171419_(0, 1, 2.6F));
            // The body's back cross is emptied; the mantle carries its own cross.
            body.m_171599_("back_cross", CubeListBuilder.m_171558_(), PartPose.f_171404_);
            // At z 1.04 the cross sits just behind the mantle box, which is 1 deep starting at 0.
            mantle.m_171599_("cross", CubeListBuilder.m_171558_()
                    .m_171514_(56, 40).m_171481_(-.22F, 1.6F, 1.04F, .44F, 3.2F, .04F)
                    .m_171514_(56, 40).m_171481_(-1.2F, 2.8F, 1.04F, 2.4F, .44F, .04F),
                    PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private HierophantVestments() {}
}
