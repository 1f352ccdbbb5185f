/*
 * Builds a 32 by 32 texture from image bytes held in the class itself, shared through the single
 * PATREON_PIC instance. The private constructor loads it once, and the reload override repeats the
 * same load, each time preparing the texture storage before decoding and uploading the image.
 */
package velrifen.client.gui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.renderer.texture.Texture;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.resources.IResourceManager;

public class PatreonImage extends Texture {
	/**
	 * Created when the class is first initialised; PregenScreen binds this texture's id to draw
	 * the icon on its small button.
	 */
	public static final Texture PATREON_PIC = new PatreonImage();

	private PatreonImage() {
		// Any exception from the first load is discarded, so the shared instance is always
		// created.
		try { loadImage();}catch(Exception e) {}
	}

	@Override
	public void func_195413_a(IResourceManager manager) throws IOException {
		// The manager is not used; the image comes only from the embedded data.
		loadImage();
	}

	public void loadImage() throws IOException {
		func_229148_d_();
		// Image bytes stored as a base-36 number
		String imageData = "-193rqy3mrgbhbhak25nzz4doeomkho1dww4yfrfaana7db5decgbmjasawr87a3pffqffn2k8816xxghljeez86z7q6o1r4c5yqgvumf4991s9peuwl0a9xjnxqjvxjcj6a8t3nyp70clgrr9b4r68168gtyapy9x14hp9e2j0xzhhyxwt6m3p7f2nfy9o60v8uc0671apv8ov25vfle8luv1u5t2vrj7n5ervtkazbcl27odam45uhszu5p99tov9t9d7br8wdn3sany8okydp0f2gmcp22jihqp2ykyuwjarvp4viv1dxeholfgnewuqqg9sav5oprsr5gpq8ux98vd8rdx9rrfxox9geq56kim2ohx1hcxj0dlj95xc1x39cewua7f4pmel4o8661odq6hn7qybs4xx2de74vn9o086c8h5vqxzx5k3pya4f51hv00zqvabdztv5zw6o6k5zucuw48q2bl8cwzplu2y2me2gr6pwh0cj9pcd8piysetru6nn276qrh6o5ba9jgczhnbfjx1mwqaedeql25h0yq64nbmc34f9kiptmmiz0bfqw6impw472scbzj8819nxjrvhy5b334jmrxll2j51138k7ynvrea6hn1aqf6qml9m4reg3u0q9r2v0wunv8rs4mi4nzux65sbb3k8uptmwozt8lxf3ezxwh9fgpkc2hc27g69xhqgh2nga0fnnk2o0lz60mhkeejq9xrp3xwzc0lwvbosonrayxvvwzxdr33u4o3oy8x11uel86m6zi4wco6t9hvukie9imtm1r32m4dyxgr5jhk6koh6fuar7v2ars6xdijqmvbknge8h18prx9k50rnl850n3zma6xk0nttb5jp43enti2lpz0nlxukzhr6lcrbtqohkfqephhpl5673okyjicvd29myeoz5xnizpip8u4uzzdebfh6vrv6l03l3w0jim7ib3asku6mqhw21cse4hwlvbtgw68e7u5242aba0kuzjtp0cmndcg15vpyv13n8rhdvbtm8nhlygxlysfsqm03ztxqutqpdy1g9qepz8zl42yxgitpo0wwxed9bbmscv0q3itixtqva5x0kit9f6019ge6nt82phqenchwisyhftt8jn2rzwt7pmqkaem6b706spqgf8m31a0lake3z5p26188nu6n1byzac4h4bilkphs8wow339q2otcv3ygt4az944pt7i0o453yweiusptf2yxojodn5quoghg9rlpssj6kujuareaty0zjhr4z2zjmm69tlufyh5aaarpzjtcf8htpmy0l784n0kbd2g87q793ivie0oth4ewrbqudnn3ewl69dencusewmgjmbnvay7iuzzhff2vz54nzj3uxhtelrbfry1ac7wzp0yi3p7j01max3qonktu4tgiwttei6hh5czqrmeufc81b1km38c6o9707y5q5j8ywx2f6pc1q16e9ir828foesx2vpvyngls54z57sjtgb5s29fcr8a5fjw01xkx41drx38ept9lwim79u224mxj474n4h9caoj0q1a1afs51267xaxzkch23o3g645yt60c1iz7m9dkg264x49ul6upxnb227d88w29zke0e19fivya83432im";
		// Sets up storage of 32 by 32 at mip level 0 for this texture's id, which the upload below
		// writes into.
		TextureUtil.func_225681_a_(func_110552_b(), 0, 32, 32);
		// The leading minus makes the BigInteger negative, so toByteArray returns two's-complement
		// bytes with no extra zero sign byte in front; those bytes are read as an image whose 32
		// by 32 region at 0,0 is uploaded.
		NativeImage.func_195713_a(new ByteArrayInputStream(new BigInteger(imageData, 36).toByteArray())).func_227788_a_(0, 0, 0, 0, 0, 32, 32, false, true);
		
	}
}
