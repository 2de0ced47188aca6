// Stand-in for the live-video app's API server (GET /appapi/?service=NAME&uid=U&token=T&...).
// All state lives in memory and is seeded fresh at every start; calls change it for the run.
// Usage: node stubs/server.js [port]    (default port 8066, listens on 127.0.0.1)
// Seeded signed-in users (token = "token" + id):
//   1001 小明 北京  coin 1000, free_counts 3, free_time 5, in 2001's true-love team (love 120), 3 unread
//   1002 小红 上海  coin 0,    free_counts 0, free_time 5, no teams, 1 conversation, 0 unread
//   1003 小刚 广州  coin 500,  free_counts 1, free_time 3, no teams, no conversations
//   1004 小美 深圳  coin 5,    free_counts 0, free_time 5, no teams, 4 unread
//   1005 小强 杭州  coin 300,  free_counts 0, free_time 5, no teams, no conversations
// Anchors 2001..2025: odd = type 9, every 4th busy, price 10 + (n % 5) * 5, link-mic off when n % 3 == 0.
'use strict';
const http = require('http');

const avatar = (id) => `http://localhost/avatar/${id}.png`;

// Signed-in users
const users = {};
[
  ['1001', '小明', '北京', 1000, 3, 5],
  ['1002', '小红', '上海', 0, 0, 5],
  ['1003', '小刚', '广州', 500, 1, 3],
  ['1004', '小美', '深圳', 5, 0, 5],
  ['1005', '小强', '杭州', 300, 0, 5],
].forEach(([id, name, city, coin, freeCounts, freeTime]) => {
  users[id] = { id, user_nicename: name, avatar: avatar(id), city, coin,
    free_counts: freeCounts, free_time: freeTime, token: 'token' + id };
});

// Anchors 2001..2025
const cities = ['北京', '上海', '广州', '深圳', '杭州', '成都'];
const anchors = [];
const anchorById = {};
for (let n = 1; n <= 25; n++) {
  const uid = String(2000 + n);
  const a = { uid, anchor_id: uid, user_nicename: '主播' + n, avatar: avatar(uid),
    city: cities[(n - 1) % cities.length], stream: 'stream_' + uid, type: n % 2 === 1 ? 9 : 0,
    price: 10 + (n % 5) * 5, online_state: n % 4 === 0 ? 'busy' : 'ready', linkmic: n % 3 !== 0 };
  anchors.push(a);
  anchorById[uid] = a;
}

// Fans (not signed in) and true-love teams: 2001 has 1001 + 22 fans, others n % 4 + 1 fans
const fans = {};
const addFan = (id) => {
  fans[id] = { id, user_nicename: '粉丝' + (Number(id) - 3000), avatar: avatar(id) };
  return id;
};
const teams = {};
let nextFan = 3001;
anchors.forEach((a, i) => {
  const n = i + 1;
  const members = new Map();
  if (n === 1) {
    members.set('1001', 120);
    for (let k = 1; k <= 22; k++) members.set(addFan(String(nextFan++)), 100 - k * 3);
  } else {
    for (let k = 0; k <= n % 4; k++) members.set(addFan(String(nextFan++)), 10 + ((n * 7 + k * 13) % 50));
  }
  teams[a.uid] = { name: n % 2 === 1 ? a.user_nicename + '的真爱团' : '甜心团' + n, members };
});

// Per user per anchor task state; only 1001/2001 has shared already
const tasks = {};
const taskOf = (uid, liveuid) => {
  const key = uid + '_' + liveuid;
  if (!tasks[key]) tasks[key] = { task_one: 0, task_two: 0, task_three: 0 };
  return tasks[key];
};
taskOf('1001', '2001').task_three = 1;

const gifts = [
  { id: 1, giftname: '玫瑰', needcoin: 1, gifticon: 'http://localhost/gift/1.png' },
  { id: 2, giftname: '爱心', needcoin: 10, gifticon: 'http://localhost/gift/2.png' },
  { id: 3, giftname: '跑车', needcoin: 200, gifticon: 'http://localhost/gift/3.png' },
  { id: 4, giftname: '城堡', needcoin: 2000, gifticon: 'http://localhost/gift/4.png' },
];

// Conversations: 1001 has unread 2 + 1, 1002 one read, 1004 unread 4
const conversations = { '1001': [], '1002': [], '1003': [], '1004': [], '1005': [] };
const addConv = (uid, withUid, content, unread) => {
  const a = anchorById[withUid];
  conversations[uid].push({ uid: withUid, user_nicename: a.user_nicename, avatar: a.avatar, content, unread });
};
addConv('1001', '2001', '今晚一起聊天吗？', 2);
addConv('1001', '2002', '谢谢你的礼物', 1);
addConv('1002', '2003', '你好呀', 0);
addConv('1004', '2005', '在吗？', 4);

const blacks = {};
const reports = [];
let nextOrder = 1;

const int = (v) => {
  const x = parseInt(v, 10);
  return Number.isFinite(x) ? x : 0;
};
const teamTotal = (liveuid) => {
  let sum = 0;
  for (const v of teams[liveuid].members.values()) sum += v;
  return sum;
};
const teamRank = (liveuid) => {
  const order = anchors.map((a, i) => ({ uid: a.uid, i, total: teamTotal(a.uid) }));
  order.sort((x, y) => y.total - x.total || x.i - y.i);
  return order.findIndex((o) => o.uid === liveuid) + 1;
};
const ok = (info = [], msg = '') => ({ code: 0, msg, info });
const fail = (code, msg, info = []) => ({ code, msg, info });
const noAnchor = () => fail(1001, '主播不存在');

const services = {
  'User.getBaseInfo': (u) => ok([{ id: u.id, user_nicename: u.user_nicename, avatar: u.avatar, city: u.city, coin: u.coin }]),

  'Home.getSoloList': (u, q) => {
    const p = Math.max(1, int(q.get('p')) || 1);
    const list = anchors.slice((p - 1) * 10, p * 10).map((a) => ({ uid: a.uid, anchor_id: a.anchor_id,
      user_nicename: a.user_nicename, avatar: a.avatar, city: a.city, stream: a.stream, type: a.type,
      price: a.price, online_state: a.online_state }));
    return ok([{ list, free_counts: u.free_counts, free_time: u.free_time }]);
  },

  'Live.checkLive': (u, q) => {
    const a = anchorById[q.get('liveuid')];
    if (!a) return noAnchor();
    if (a.online_state === 'busy') return fail(1005, '对方正在视频聊天，请稍后～');
    if (u.free_counts > 0) u.free_counts--;
    else if (u.coin < a.price) return fail(1009, '余额不足', [{ coin: u.coin }]);
    taskOf(u.id, a.uid).task_one = 1;
    return ok();
  },

  'Live.getLoveState': (u, q) => {
    const liveuid = q.get('liveuid');
    const team = teams[liveuid];
    const t = taskOf(u.id, liveuid);
    return ok([{ isjoin: team.members.has(u.id) ? 1 : 0, name: team.name, users_num: team.members.size,
      rank: teamRank(liveuid), lovenums: String(teamTotal(liveuid)),
      selflovenums: String(team.members.get(u.id) || 0),
      task_one: t.task_one, task_two: t.task_two, task_three: t.task_three }]);
  },

  'Live.joinTruelove': (u, q) => {
    const liveuid = q.get('liveuid');
    const team = teams[liveuid];
    const coin = Math.max(0, int(q.get('coin')));
    if (team.members.has(u.id)) return fail(1001, '你已经是真爱团成员');
    if (u.coin < coin) return fail(1002, '余额不足', [{ coin: u.coin }]);
    u.coin -= coin;
    team.members.set(u.id, coin);
    return ok([{ count: team.members.size }], '加入成功');
  },

  'Live.giftList': (u, q) => {
    const team = teams[q.get('liveuid')];
    if (!team) return noAnchor();
    const p = Math.max(1, int(q.get('p')) || 1);
    const rows = [...team.members.entries()].sort((x, y) => y[1] - x[1]).slice((p - 1) * 20, p * 20);
    return ok(rows.map(([id, love]) => {
      const who = users[id] || fans[id];
      return { uid: id, user_nicename: who.user_nicename, avatar: who.avatar, total: String(love) };
    }));
  },

  'User.setBlack': (u, q) => {
    const set = blacks[u.id] || (blacks[u.id] = new Set());
    const touid = q.get('touid') || '';
    if (set.has(touid)) set.delete(touid);
    else set.add(touid);
    return ok([{ isblack: set.has(touid) ? 1 : 0 }]);
  },

  'User.getUserHome': (u, q) => {
    const id = q.get('touid');
    const who = users[id] || fans[id] || anchorById[id];
    if (!who) return fail(1001, '用户不存在');
    return ok([{ id: who.id || who.uid, user_nicename: who.user_nicename, avatar: who.avatar, city: who.city || '' }]);
  },

  'Video.report': (u, q) => {
    const content = (q.get('content') || '').trim();
    if (!content) return fail(1001, '请选择举报理由');
    reports.push({ uid: u.id, touid: q.get('touid') || '', content });
    return ok([], '举报成功');
  },

  'Live.getGiftList': () => ok(gifts.map((g) => ({ ...g }))),

  'Live.sendGift': (u, q) => {
    const liveuid = q.get('liveuid');
    if (!anchorById[liveuid]) return fail(1002, '主播不存在');
    const g = gifts.find((x) => String(x.id) === q.get('giftid'));
    if (!g) return fail(1003, '礼物不存在');
    if (u.coin < g.needcoin) return fail(1001, '余额不足', [{ coin: u.coin }]);
    u.coin -= g.needcoin;
    const members = teams[liveuid].members;
    if (members.has(u.id)) members.set(u.id, members.get(u.id) + g.needcoin);
    taskOf(u.id, liveuid).task_two = 1;
    return ok([{ coin: u.coin }], '赠送成功');
  },

  'Live.sendRedPack': (u, q) => {
    const coin = int(q.get('coin'));
    const nums = int(q.get('nums'));
    if (nums < 1 || coin < nums) return fail(1001, '红包金额不能少于个数');
    if (u.coin < coin) return fail(1002, '余额不足', [{ coin: u.coin }]);
    u.coin -= coin;
    return ok([], '发送成功');
  },

  'Message.getUnreadCount': (u) => ok([{ count: conversations[u.id].reduce((s, c) => s + c.unread, 0) }]),

  'Message.getList': (u) => {
    const list = conversations[u.id].map((c) => ({ ...c }));
    conversations[u.id].forEach((c) => { c.unread = 0; });
    return ok(list);
  },

  'Linkmic.apply': (u, q) => {
    const a = anchorById[q.get('liveuid')];
    if (!a) return noAnchor();
    if (!a.linkmic) return fail(1001, '主播未开启连麦');
    return ok([], '连麦申请成功');
  },
};

const order = (q) => {
  const money = Number(q.get('money'));
  if (!q.get('money') || !Number.isFinite(money) || money <= 0) return null;
  return { orderid: String(nextOrder++), money: String(money), coin: Math.round(money * 1000) / 100 };
};
services['Charge.getAliOrder'] = (u, q) => {
  const o = order(q);
  return o ? ok([o]) : fail(1001, '请输入正确的金额');
};
services['Charge.getWxOrder'] = (u, q) => {
  const o = order(q);
  if (!o) return fail(1001, '请输入正确的金额');
  return ok([{ ...o, appid: 'wxstubappid', partnerid: '1900000001', prepayid: 'wx_prepay_' + o.orderid,
    package: 'Sign=WXPay', noncestr: 'nonce' + o.orderid, timestamp: String(Math.floor(Date.now() / 1000)),
    sign: 'stubsign' + o.orderid }]);
};

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  const q = url.searchParams;
  const u = users[q.get('uid')];
  let data;
  if (!u || q.get('token') !== u.token) data = fail(700, '登录已过期，请重新登录');
  else if (!services[q.get('service')]) data = fail(1000, '接口不存在');
  else data = services[q.get('service')](u, q);
  res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify({ ret: 200, msg: '', data }));
});

const port = parseInt(process.argv[2], 10) || 8066;
server.listen(port, '127.0.0.1', () => console.log('listening on ' + port));
