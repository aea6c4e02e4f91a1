package com.seldaro.yxgllib.code;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Splits text into code points and passes each one, or each recognised two-code-point emoji, to a
 * CodePointFilter that decides what to append. singleUnicodeEmojis is searched with
 * Arrays.binarySearch, so it must stay in ascending order; an entry out of order may never be
 * found.
 */
public class CodePointUtils {
//	单码单表情，为方便阅读，快速定位，首先对码点按照从小到大的顺序排列。
	private static int[] singleUnicodeEmojis = { 
			0x00A9, // U+00A9 ©
			0x00AE, // U+00AE ®
			0x2122, // U+2122 ™
			0x2196, // U+2196 ↖
			0x2197, // U+2197 ↗
			0x2198, // U+2198 ↘
			0x2199, // U+2199 ↙
			0x23E9, // U+23E9 ⏩
			0x23EA, // U+23EA ⏪
			0x25B6, // U+25B6 ▶
			0x25C0, // U+25C0 ◀
			0x2600, // U+2600 ☀
			0x2601, // U+2601 ☁
			0x260E, // U+260E ☎
			0x2614, // U+2614 ☔
			0x2615, // U+2615 ☕
			0x261D, // U+261D ☝
			0x263A, // U+263A ☺
			0x2648, // U+2648 ♈
			0x2649, // U+2649 ♉
			0x264A, // U+264A ♊
			0x264B, // U+264B ♋
			0x264C, // U+264C ♌
			0x264D, // U+264D ♍
			0x264E, // U+264E ♎
			0x264F, // U+264F ♏
			0x2650, // U+2650 ♐
			0x2651, // U+2651 ♑
			0x2652, // U+2652 ♒
			0x2653, // U+2653 ♓
			0x2660, // U+2660 ♠
			0x2663, // U+2663 ♣
			0x2665, // U+2665 ♥
			0x2666, // U+2666 ♦
			0x2668, // U+2668 ♨
			0x267F, // U+267F ♿
			0x26A0, // U+26A0 ⚠
			0x26A1, // U+26A1 ⚡
			0x26BD, // U+26BD ⚽
			0x26BE, // U+26BE ⚾
			0x26C4, // U+26C4 ⛄
			0x26CE, // U+26CE ⛎
			0x26EA, // U+26EA ⛪
			0x26F2, // U+26F2 ⛲
			0x26F3, // U+26F3 ⛳
			0x26F5, // U+26F5 ⛵
			0x26FA, // U+26FA ⛺
			0x26FD, // U+26FD ⛽
			0x2702, // U+2702 ✂
			0x2708, // U+2708 ✈
			0x270A, // U+270A ✊
			0x270B, // U+270B ✋
			0x270C, // U+270C ✌
			0x2728, // U+2728 ✨
			0x2733, // U+2733 ✳
			0x2734, // U+2734 ✴
			0x274C, // U+274C ❌
			0x2754, // U+2754 ❔
			0x2755, // U+2755 ❕
			0x2764, // U+2764 ❤
			0x27A1, // U+27A1 ➡
			0x27BF, // U+27BF ➿
			0x2B05, // U+2B05 ⬅
			0x2B06, // U+2B06 ⬆
			0x2B07, // U+2B07 ⬇
			0x2B55, // U+2B55 ⭕
			0x303D, // U+303D 〽
			0x3297, // U+3297 ㊗
			0x3299, // U+3299 ㊙
			0x1F004, // U+1F004 🀄
			0x1F170, // U+1F170 🅰
			0x1F171, // U+1F171 🅱
			0x1F17E, // U+1F17E 🅾
			0x1F17F, // U+1F17F 🅿
			0x1F18E, // U+1F18E 🆎
			0x1F192, // U+1F192 🆒
			0x1F194, // U+1F194 🆔
			0x1F195, // U+1F195 🆕
			0x1F197, // U+1F197 🆗
			0x1F199, // U+1F199 🆙
			0x1F19A, // U+1F19A 🆚
			0x1F201, // U+1F201 🈁
			0x1F202, // U+1F202 🈂
			0x1F21A, // U+1F21A 🈚
			0x1F22F, // U+1F22F 🈯
			0x1F233, // U+1F233 🈳
			0x1F235, // U+1F235 🈵
			0x1F236, // U+1F236 🈶
			0x1F237, // U+1F237 🈷
			0x1F238, // U+1F238 🈸
			0x1F239, // U+1F239 🈹
			0x1F23A, // U+1F23A 🈺
			0x1F250, // U+1F250 🉐
			0x1F300, // U+1F300 🌀
			0x1F302, // U+1F302 🌂
			0x1F303, // U+1F303 🌃
			0x1F304, // U+1F304 🌄
			0x1F305, // U+1F305 🌅
			0x1F306, // U+1F306 🌆
			0x1F307, // U+1F307 🌇
			0x1F308, // U+1F308 🌈
			0x1F30A, // U+1F30A 🌊
			0x1F319, // U+1F319 🌙
			0x1F31F, // U+1F31F 🌟
			0x1F334, // U+1F334 🌴
			0x1F335, // U+1F335 🌵
			0x1F337, // U+1F337 🌷
			0x1F338, // U+1F338 🌸
			0x1F339, // U+1F339 🌹
			0x1F33A, // U+1F33A 🌺
			0x1F33B, // U+1F33B 🌻
			0x1F33E, // U+1F33E 🌾
			0x1F340, // U+1F340 🍀
			0x1F341, // U+1F341 🍁
			0x1F342, // U+1F342 🍂
			0x1F343, // U+1F343 🍃
			0x1F345, // U+1F345 🍅
			0x1F346, // U+1F346 🍆
			0x1F349, // U+1F349 🍉
			0x1F34A, // U+1F34A 🍊
			0x1F34E, // U+1F34E 🍎
			0x1F353, // U+1F353 🍓
			0x1F354, // U+1F354 🍔
			0x1F358, // U+1F358 🍘
			0x1F359, // U+1F359 🍙
			0x1F35A, // U+1F35A 🍚
			0x1F35B, // U+1F35B 🍛
			0x1F35C, // U+1F35C 🍜
			0x1F35D, // U+1F35D 🍝
			0x1F35E, // U+1F35E 🍞
			0x1F35F, // U+1F35F 🍟
			0x1F361, // U+1F361 🍡
			0x1F362, // U+1F362 🍢
			0x1F363, // U+1F363 🍣
			0x1F366, // U+1F366 🍦
			0x1F367, // U+1F367 🍧
			0x1F370, // U+1F370 🍰
			0x1F371, // U+1F371 🍱
			0x1F372, // U+1F372 🍲
			0x1F373, // U+1F373 🍳
			0x1F374, // U+1F374 🍴
			0x1F375, // U+1F375 🍵
			0x1F376, // U+1F376 🍶
			0x1F378, // U+1F378 🍸
			0x1F37A, // U+1F37A 🍺
			0x1F37B, // U+1F37B 🍻
			0x1F380, // U+1F380 🎀
			0x1F381, // U+1F381 🎁
			0x1F382, // U+1F382 🎂
			0x1F383, // U+1F383 🎃
			0x1F384, // U+1F384 🎄
			0x1F385, // U+1F385 🎅
			0x1F386, // U+1F386 🎆
			0x1F387, // U+1F387 🎇
			0x1F388, // U+1F388 🎈
			0x1F389, // U+1F389 🎉
			0x1F38C, // U+1F38C 🎌
			0x1F38D, // U+1F38D 🎍
			0x1F38E, // U+1F38E 🎎
			0x1F38F, // U+1F38F 🎏
			0x1F390, // U+1F390 🎐
			0x1F391, // U+1F391 🎑
			0x1F392, // U+1F392 🎒
			0x1F393, // U+1F393 🎓
			0x1F3A1, // U+1F3A1 🎡
			0x1F3A2, // U+1F3A2 🎢
			0x1F3A4, // U+1F3A4 🎤
			0x1F3A5, // U+1F3A5 🎥
			0x1F3A6, // U+1F3A6 🎦
			0x1F3A7, // U+1F3A7 🎧
			0x1F3A8, // U+1F3A8 🎨
			0x1F3A9, // U+1F3A9 🎩
			0x1F3AB, // U+1F3AB 🎫
			0x1F3AC, // U+1F3AC 🎬
			0x1F3AF, // U+1F3AF 🎯
			0x1F3B0, // U+1F3B0 🎰
			0x1F3B1, // U+1F3B1 🎱
			0x1F3B5, // U+1F3B5 🎵
			0x1F3B6, // U+1F3B6 🎶
			0x1F3B7, // U+1F3B7 🎷
			0x1F3B8, // U+1F3B8 🎸
			0x1F3BA, // U+1F3BA 🎺
			0x1F3BE, // U+1F3BE 🎾
			0x1F3BF, // U+1F3BF 🎿
			0x1F3C0, // U+1F3C0 🏀
			0x1F3C1, // U+1F3C1 🏁
			0x1F3C3, // U+1F3C3 🏃
			0x1F3C4, // U+1F3C4 🏄
			0x1F3C6, // U+1F3C6 🏆
			0x1F3C8, // U+1F3C8 🏈
			0x1F3CA, // U+1F3CA 🏊
			0x1F3E0, // U+1F3E0 🏠
			0x1F3E2, // U+1F3E2 🏢
			0x1F3E3, // U+1F3E3 🏣
			0x1F3E5, // U+1F3E5 🏥
			0x1F3E6, // U+1F3E6 🏦
			0x1F3E7, // U+1F3E7 🏧
			0x1F3E8, // U+1F3E8 🏨
			0x1F3E9, // U+1F3E9 🏩
			0x1F3EA, // U+1F3EA 🏪
			0x1F3EB, // U+1F3EB 🏫
			0x1F3EC, // U+1F3EC 🏬
			0x1F3ED, // U+1F3ED 🏭
			0x1F3EF, // U+1F3EF 🏯
			0x1F3F0, // U+1F3F0 🏰
			0x1F40D, // U+1F40D 🐍
			0x1F40E, // U+1F40E 🐎
			0x1F411, // U+1F411 🐑
			0x1F412, // U+1F412 🐒
			0x1F414, // U+1F414 🐔
			0x1F417, // U+1F417 🐗
			0x1F418, // U+1F418 🐘
			0x1F419, // U+1F419 🐙
			0x1F41A, // U+1F41A 🐚
			0x1F41B, // U+1F41B 🐛
			0x1F41F, // U+1F41F 🐟
			0x1F420, // U+1F420 🐠
			0x1F424, // U+1F424 🐤
			0x1F426, // U+1F426 🐦
			0x1F427, // U+1F427 🐧
			0x1F428, // U+1F428 🐨
			0x1F42B, // U+1F42B 🐫
			0x1F42C, // U+1F42C 🐬
			0x1F42D, // U+1F42D 🐭
			0x1F42E, // U+1F42E 🐮
			0x1F42F, // U+1F42F 🐯
			0x1F430, // U+1F430 🐰
			0x1F431, // U+1F431 🐱
			0x1F433, // U+1F433 🐳
			0x1F434, // U+1F434 🐴
			0x1F435, // U+1F435 🐵
			0x1F436, // U+1F436 🐶
			0x1F437, // U+1F437 🐷
			0x1F438, // U+1F438 🐸
			0x1F439, // U+1F439 🐹
			0x1F43A, // U+1F43A 🐺
			0x1F43B, // U+1F43B 🐻
			0x1F440, // U+1F440 👀
			0x1F442, // U+1F442 👂
			0x1F443, // U+1F443 👃
			0x1F444, // U+1F444 👄
			0x1F446, // U+1F446 👆
			0x1F447, // U+1F447 👇
			0x1F448, // U+1F448 👈
			0x1F449, // U+1F449 👉
			0x1F44A, // U+1F44A 👊
			0x1F44B, // U+1F44B 👋
			0x1F44C, // U+1F44C 👌
			0x1F44D, // U+1F44D 👍
			0x1F44E, // U+1F44E 👎
			0x1F44F, // U+1F44F 👏
			0x1F450, // U+1F450 👐
			0x1F451, // U+1F451 👑
			0x1F452, // U+1F452 👒
			0x1F454, // U+1F454 👔
			0x1F455, // U+1F455 👕
			0x1F457, // U+1F457 👗
			0x1F458, // U+1F458 👘
			0x1F459, // U+1F459 👙
			0x1F45C, // U+1F45C 👜
			0x1F45F, // U+1F45F 👟
			0x1F460, // U+1F460 👠
			0x1F461, // U+1F461 👡
			0x1F462, // U+1F462 👢
			0x1F463, // U+1F463 👣
			0x1F466, // U+1F466 👦
			0x1F467, // U+1F467 👧
			0x1F468, // U+1F468 👨
			0x1F469, // U+1F469 👩
			0x1F46B, // U+1F46B 👫
			0x1F46E, // U+1F46E 👮
			0x1F46F, // U+1F46F 👯
			0x1F471, // U+1F471 👱
			0x1F472, // U+1F472 👲
			0x1F473, // U+1F473 👳
			0x1F474, // U+1F474 👴
			0x1F475, // U+1F475 👵
			0x1F476, // U+1F476 👶
			0x1F477, // U+1F477 👷
			0x1F478, // U+1F478 👸
			0x1F47B, // U+1F47B 👻
			0x1F47C, // U+1F47C 👼
			0x1F47D, // U+1F47D 👽
			0x1F47E, // U+1F47E 👾
			0x1F47F, // U+1F47F 👿
			0x1F480, // U+1F480 💀
			0x1F481, // U+1F481 💁
			0x1F482, // U+1F482 💂
			0x1F483, // U+1F483 💃
			0x1F484, // U+1F484 💄
			0x1F485, // U+1F485 💅
			0x1F486, // U+1F486 💆
			0x1F487, // U+1F487 💇
			0x1F488, // U+1F488 💈
			0x1F489, // U+1F489 💉
			0x1F48A, // U+1F48A 💊
			0x1F48B, // U+1F48B 💋
			0x1F48D, // U+1F48D 💍
			0x1F48E, // U+1F48E 💎
			0x1F48F, // U+1F48F 💏
			0x1F490, // U+1F490 💐
			0x1F491, // U+1F491 💑
			0x1F492, // U+1F492 💒
			0x1F493, // U+1F493 💓
			0x1F494, // U+1F494 💔
			0x1F497, // U+1F497 💗
			0x1F498, // U+1F498 💘
			0x1F499, // U+1F499 💙
			0x1F49A, // U+1F49A 💚
			0x1F49B, // U+1F49B 💛
			0x1F49C, // U+1F49C 💜
			0x1F49D, // U+1F49D 💝
			0x1F49F, // U+1F49F 💟
			0x1F4A1, // U+1F4A1 💡
			0x1F4A2, // U+1F4A2 💢
			0x1F4A3, // U+1F4A3 💣
			0x1F4A4, // U+1F4A4 💤
			0x1F4A6, // U+1F4A6 💦
			0x1F4A8, // U+1F4A8 💨
			0x1F4A9, // U+1F4A9 💩
			0x1F4AA, // U+1F4AA 💪
			0x1F4B0, // U+1F4B0 💰
			0x1F4B1, // U+1F4B1 💱
			0x1F4B9, // U+1F4B9 💹
			0x1F4BA, // U+1F4BA 💺
			0x1F4BB, // U+1F4BB 💻
			0x1F4BC, // U+1F4BC 💼
			0x1F4BD, // U+1F4BD 💽
			0x1F4BF, // U+1F4BF 💿
			0x1F4C0, // U+1F4C0 📀
			0x1F4D6, // U+1F4D6 📖
			0x1F4DD, // U+1F4DD 📝
			0x1F4E0, // U+1F4E0 📠
			0x1F4E1, // U+1F4E1 📡
			0x1F4E2, // U+1F4E2 📢
			0x1F4E3, // U+1F4E3 📣
			0x1F4E9, // U+1F4E9 📩
			0x1F4EB, // U+1F4EB 📫
			0x1F4EE, // U+1F4EE 📮
			0x1F4F1, // U+1F4F1 📱
			0x1F4F2, // U+1F4F2 📲
			0x1F4F3, // U+1F4F3 📳
			0x1F4F4, // U+1F4F4 📴
			0x1F4F6, // U+1F4F6 📶
			0x1F4F7, // U+1F4F7 📷
			0x1F4FA, // U+1F4FA 📺
			0x1F4FB, // U+1F4FB 📻
			0x1F4FC, // U+1F4FC 📼
			0x1F50A, // U+1F50A 🔊
			0x1F50D, // U+1F50D 🔍
			0x1F511, // U+1F511 🔑
			0x1F512, // U+1F512 🔒
			0x1F513, // U+1F513 🔓
			0x1F514, // U+1F514 🔔
			0x1F51D, // U+1F51D 🔝
			0x1F51E, // U+1F51E 🔞
			0x1F525, // U+1F525 🔥
			0x1F528, // U+1F528 🔨
			0x1F52B, // U+1F52B 🔫
			0x1F52F, // U+1F52F 🔯
			0x1F530, // U+1F530 🔰
			0x1F531, // U+1F531 🔱
			0x1F532, // U+1F532 🔲
			0x1F533, // U+1F533 🔳
			0x1F534, // U+1F534 🔴
			0x1F550, // U+1F550 🕐
			0x1F551, // U+1F551 🕑
			0x1F552, // U+1F552 🕒
			0x1F553, // U+1F553 🕓
			0x1F554, // U+1F554 🕔
			0x1F555, // U+1F555 🕕
			0x1F556, // U+1F556 🕖
			0x1F557, // U+1F557 🕗
			0x1F558, // U+1F558 🕘
			0x1F559, // U+1F559 🕙
			0x1F55A, // U+1F55A 🕚
			0x1F55B, // U+1F55B 🕛
			0x1F5FB, // U+1F5FB 🗻
			0x1F5FC, // U+1F5FC 🗼
			0x1F5FD, // U+1F5FD 🗽
			0x1F601, // U+1F601 😁
			0x1F602, // U+1F602 😂
			0x1F603, // U+1F603 😃
			0x1F604, // U+1F604 😄
			0x1F609, // U+1F609 😉
			0x1F60A, // U+1F60A 😊
			0x1F60C, // U+1F60C 😌
			0x1F60D, // U+1F60D 😍
			0x1F60F, // U+1F60F 😏
			0x1F612, // U+1F612 😒
			0x1F613, // U+1F613 😓
			0x1F614, // U+1F614 😔
			0x1F616, // U+1F616 😖
			0x1F618, // U+1F618 😘
			0x1F61A, // U+1F61A 😚
			0x1F61C, // U+1F61C 😜
			0x1F61D, // U+1F61D 😝
			0x1F61E, // U+1F61E 😞
			0x1F620, // U+1F620 😠
			0x1F621, // U+1F621 😡
			0x1F622, // U+1F622 😢
			0x1F623, // U+1F623 😣
			0x1F625, // U+1F625 😥
			0x1F628, // U+1F628 😨
			0x1F62A, // U+1F62A 😪
			0x1F62D, // U+1F62D 😭
			0x1F630, // U+1F630 😰
			0x1F631, // U+1F631 😱
			0x1F632, // U+1F632 😲
			0x1F633, // U+1F633 😳
			0x1F637, // U+1F637 😷
			0x1F645, // U+1F645 🙅
			0x1F646, // U+1F646 🙆
			0x1F647, // U+1F647 🙇
			0x1F64C, // U+1F64C 🙌
			0x1F64F, // U+1F64F 🙏
			0x1F680, // U+1F680 🚀
			0x1F683, // U+1F683 🚃
			0x1F684, // U+1F684 🚄
			0x1F685, // U+1F685 🚅
			0x1F687, // U+1F687 🚇
			0x1F689, // U+1F689 🚉
			0x1F68C, // U+1F68C 🚌
			0x1F68F, // U+1F68F 🚏
			0x1F691, // U+1F691 🚑
			0x1F692, // U+1F692 🚒
			0x1F693, // U+1F693 🚓
			0x1F695, // U+1F695 🚕
			0x1F697, // U+1F697 🚗
			0x1F699, // U+1F699 🚙
			0x1F69A, // U+1F69A 🚚
			0x1F6A2, // U+1F6A2 🚢
			0x1F6A4, // U+1F6A4 🚤
			0x1F6A5, // U+1F6A5 🚥
			0x1F6A7, // U+1F6A7 🚧
			0x1F6AC, // U+1F6AC 🚬
			0x1F6AD, // U+1F6AD 🚭
			0x1F6B2, // U+1F6B2 🚲
			0x1F6B6, // U+1F6B6 🚶
			0x1F6B9, // U+1F6B9 🚹
			0x1F6BA, // U+1F6BA 🚺
			0x1F6BB, // U+1F6BB 🚻
			0x1F6BC, // U+1F6BC 🚼
			0x1F6BD, // U+1F6BD 🚽
			0x1F6BE, // U+1F6BE 🚾
			0x1F6C0, // U+1F6C0 🛀
			};
	
	/**
	 * Left halves of two-code-point emoji. This array is also searched with Arrays.binarySearch,
	 * so it must stay ascending with no duplicates. The found index is reused in
	 * doubleUnicodeEmojiRights, so both arrays must have the same length and order: entry i here
	 * pairs only with entry i there.
	 */
	private static int[] doubleUnicodeEmojiLefts = { 
			0x0023, 				// U+0023 #
			0x0030,					// U+0030 0
			0x0031,					// U+0031 1
			0x0032,					// U+0032 2
			0x0033,					// U+0033 3
			0x0034,					// U+0034 4
			0x0035,					// U+0035 5
			0x0036,					// U+0036 6
			0x0037,					// U+0037 7
			0x0038,					// U+0038 8
			0x0039,					// U+0039 9
			0x1F1E8, 				// U+1F1E8	china
			0x1F1E9, 				// U+1F1E9	germany
			0x1F1EA, 				// U+1F1EA	spain
			0x1F1EB, 				// U+1F1EB	france
			0x1F1EC, 				// U+1F1EC	uk
			0x1F1EE, 				// U+1F1EE	italy
			0x1F1EF, 				// U+1F1EF	japan
			0x1F1F0, 				// U+1F1F0	korea
			0x1F1F7, 				// U+1F1F7	russia
			0x1F1FA, 				// U+1F1FA	usa
			};
	
	/**
	 * Expected second code point for each left half, matched by position. The end-of-line notes
	 * name the left half, not the value on that line. 0x20E3 follows each of # and 0 to 9. For
	 * flags, index 11 pairs 0x1F1E8 with 0x1F1F3.
	 */
	private static int[] doubleUnicodeEmojiRights = {
			0x20E3, 				// U+0023 #
			0x20E3,  					// U+0030 0
			0x20E3,  					// U+0031 1
			0x20E3,  					// U+0032 2
			0x20E3,  					// U+0033 3
			0x20E3,  					// U+0034 4
			0x20E3,  					// U+0035 5
			0x20E3,  					// U+0036 6
			0x20E3,  					// U+0037 7
			0x20E3,  					// U+0038 8
			0x20E3,  					// U+0039 9
			0x1F1F3,    			// U+1F1F3
			0x1F1EA,    			// U+1F1EA
			0x1F1F8,    			// U+1F1F8
			0x1F1F7,    			// U+1F1F7
			0x1F1E7,    			// U+1F1E7
			0x1F1F9,    			// U+1F1F9
			0x1F1F5,    			// U+1F1F5
			0x1F1F7,    			// U+1F1F7
			0x1F1FA,    			// U+1F1FA
			0x1F1F8,    			// U+1F1F8
			};

	/**
	 * Walks origin one code point at a time and returns whatever the listener appended. A null or
	 * empty origin returns "" without calling the listener; any other input needs a non-null
	 * listener. A matched pair produces one onDoubleUnicodeEmoji call instead of two separate
	 * calls.
	 */
	public static String filter(String origin, CodePointFilter listener) {
		if (TextUtils.isEmpty(origin)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		char[] c = origin.toCharArray();
		int pos = 0;
		int size = c.length;
		while (pos < size) {
			// codePointAt joins a surrogate pair into one code point, and cc is 2 for it. An
			// unpaired surrogate comes back as itself with cc 1, so the loop always advances.
			int cp = Character.codePointAt(c, pos);
			int cc = Character.charCount(cp);
			if (CodePointUtils.isSingleUnicodeEmoji(cp)) {
				listener.onSingleUnicodeEmoji(sb, cp);
			} else {
				// binarySearch returns a negative value when cp is not a left half, so only index
				// >= 0 may be used with doubleUnicodeEmojiRights.
				int index = CodePointUtils.getIndexIndoubleUnicodeEmojiLeft(cp);
				if (index >= 0) {
					// A left half at the end of the text has nothing after it, so it is passed
					// through as an ordinary code point.
					if (pos + cc < size) {
						int cp_next = Character.codePointAt(c, pos + cc);
						// Example: '1' (0x0031) is at index 2 and doubleUnicodeEmojiRights[2] is
						// 0x20E3, so "1" followed by U+20E3 becomes one double-emoji call.
						if (isDoubleUnicodEmojiRight(index, cp_next)) {
							int[] cp_double = { cp, cp_next };
							listener.onDoubleUnicodeEmoji(sb, cp_double);
							// This skips the right half; the pos += cc below then skips the left.
							// For a flag made of two supplementary code points, that is 2 + 2 = 4
							// chars.
							pos += Character.charCount(cp_next);
						} else {
							// On a mismatch only the left half is emitted here. The following code
							// point is examined on the next pass, so it can still start its own
							// match.
							listener.onCodePoint(sb, cp);
						}
					} else {
						listener.onCodePoint(sb, cp);
					}
				} else {
					listener.onCodePoint(sb, cp);
				}
			}
			pos += cc;
		}
		return sb.toString();
	}

	/**
	 * Depends on singleUnicodeEmojis being sorted.
	 */
	private static boolean isSingleUnicodeEmoji(int cp) {
		return Arrays.binarySearch(singleUnicodeEmojis, cp) >= 0;
	}

	private static int getIndexIndoubleUnicodeEmojiLeft(int cp) {
		return Arrays.binarySearch(doubleUnicodeEmojiLefts, cp);
	}

	/**
	 * indexLeft must be a non-negative index from getIndexIndoubleUnicodeEmojiLeft; it selects the
	 * parallel entry in doubleUnicodeEmojiRights.
	 */
	private static boolean isDoubleUnicodEmojiRight(int indexLeft, int cp) {
		return doubleUnicodeEmojiRights[indexLeft] == cp;
	}

	/**
	 * Callbacks write their output into sb. The text filter returns is exactly what they appended,
	 * so appending nothing drops that input.
	 */
	public interface CodePointFilter {
		public void onSingleUnicodeEmoji(StringBuffer sb, int cp);

		/**
		 * cp holds two values, the left half first and then the right half.
		 */
		public void onDoubleUnicodeEmoji(StringBuffer sb, int[] cp);

		public void onCodePoint(StringBuffer sb, int cp);
	}
}
