// Stand-in for the app's backend: HTTP and socket.io server, office calls and the checkout page.
'use strict';
const http = require('http');
const { Server } = require('socket.io');
const S = require('./store');
const { fail, now, trips, tripJson, emit } = S;

const routes = [];
function on(method, path, fn, auth = true) {
  routes.push({ method, re: new RegExp('^' + path.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$'), fn, auth });
}

function multipart(buf, type) {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/.exec(type) || fail(400, 'BAD_REQUEST', 'No multipart boundary');
  const sep = Buffer.from('--' + (m[1] || m[2]));
  const out = { fields: {}, files: {} };
  for (let i = buf.indexOf(sep); i >= 0;) {
    const start = i + sep.length, next = buf.indexOf(sep, start);
    if (next < 0 || buf.subarray(start, start + 2).toString() === '--') break;
    const part = buf.subarray(start + 2, next - 2), cut = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, cut).toString(), data = part.subarray(cut + 4);
    const name = /name="([^"]*)"/.exec(head)?.[1], file = /filename="([^"]*)"/.exec(head);
    if (file) out.files[name] = { filename: file[1], type: /content-type:\s*([^\r\n;]+)/i.exec(head)?.[1], data };
    else out.fields[name] = data.toString();
    i = next;
  }
  return out;
}

function send(res, status, out) {
  const html = typeof out === 'string';
  res.writeHead(status, { 'Content-Type': html ? 'text/html; charset=utf-8' : 'application/json' });
  res.end(html ? out : JSON.stringify(out));
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  try {
    let params;
    const r = routes.find(x => x.method === req.method && (params = x.re.exec(url.pathname)))
      || fail(404, 'NOT_FOUND', `No endpoint ${req.method} ${url.pathname}`);
    const chunks = [];
    for await (const c of req) chunks.push(c);
    const raw = Buffer.concat(chunks), type = req.headers['content-type'] || '';
    let body = {};
    if (type.startsWith('multipart/')) body = multipart(raw, type);
    else if (type.includes('urlencoded')) body = Object.fromEntries(new URLSearchParams(raw.toString()));
    else if (raw.length) try { body = JSON.parse(raw) ?? {}; } catch { fail(400, 'BAD_REQUEST', 'Body is not JSON'); }
    const ctx = {
      req, body, query: Object.fromEntries(url.searchParams), base: `http://${req.headers.host}`,
      params: Object.fromEntries(Object.entries(params.groups || {}).map(([k, v]) => [k, decodeURIComponent(v)])),
    };
    if (r.auth) {
      ctx.d = S.driverForToken((req.headers.authorization || '').replace(/^Bearer /, ''))
        || fail(401, 'UNAUTHORIZED', 'Sign in again');
    }
    send(res, 200, await r.fn(ctx));
  } catch (e) {
    if (!(e instanceof S.ApiError)) console.error(e);
    send(res, e.status || 500, { code: e.code || 'INTERNAL', message: e.message });
  }
}

require('./api')(on);

// office side: no driver auth
const newRecipientCode = (b) => String(b.recipientCode || Math.floor(1000 + Math.random() * 9000));
on('POST', '/office/drivers/:phone/approve', ({ params, body }) => {
  const d = S.driverByPhone(params.phone);
  if (d.pending) { d.vehicle = d.pending.vehicle; d.pending = null; }
  d.status = 'APPROVED'; d.rejectReason = null;
  for (const x of Object.values(d.docs)) if (x.status === 'PENDING') Object.assign(x, { status: 'APPROVED', rejectReason: null });
  const codes = body.serviceTypes || (d.types.length ? null : ['ECONOMY', 'PARCEL']);
  if (codes) d.types = S.TYPES.filter(t => codes.includes(t.code)).map(t => ({ id: t.id, enabled: true }));
  const ref = d.referredBy && S.drivers.get(d.referredBy);
  if (ref && !d.bonusPaid) { d.bonusPaid = true; S.ledger(ref, 'REFERRAL_BONUS', S.cfg.referralBonus, `Referral bonus for ${d.phone}`); }
  S.notify(d, 'Account approved', 'You can now go online and take trips.');
  emit(d, 'driver:updated', S.meJson(d));
  return S.meJson(d);
}, false);

on('POST', '/office/drivers/:phone/reject', ({ params, body }) => {
  const d = S.driverByPhone(params.phone), reason = body.reason || 'Rejected';
  for (const t of body.documents || []) {
    const x = d.docs[String(t).toUpperCase()];
    if (x) Object.assign(x, { status: 'REJECTED', rejectReason: reason });
  }
  if (d.status === 'APPROVED' && d.pending) {
    d.pending = null;
    S.notify(d, 'Profile change rejected', reason);
  } else {
    Object.assign(d, { status: 'REJECTED', rejectReason: reason, online: false });
    S.notify(d, 'Application rejected', reason);
  }
  emit(d, 'driver:updated', S.meJson(d));
  return S.meJson(d);
}, false);

on('POST', '/office/trips', ({ body: b }) => {
  const kind = { ride: 'RIDE', delivery: 'DELIVERY', tour: 'TOUR' }[String(b.kind || 'ride').toLowerCase()]
    || fail(400, 'BAD_REQUEST', 'kind is ride, delivery or tour');
  const d = b.phone ? S.driverByPhone(b.phone) : null;
  if ((b.assign || kind === 'TOUR') && !d) fail(400, 'BAD_REQUEST', 'phone is needed to assign');
  const x = b.delivery || {};
  const t = S.makeTrip({ ...b, kind, passengerName: b.passengerName ?? x.senderName, passengerPhone: b.passengerPhone ?? x.senderPhone });
  if (kind === 'DELIVERY') {
    t.recipientCode = newRecipientCode(x);
    t.fixedFareCents ??= t.estimatedFareCents ?? t.rates.minFareCents;
    const cod = Math.round(+x.codAmountCents || 0);
    t.delivery = {
      senderName: t.passengerName || 'Sender', senderPhone: t.passengerPhone, recipientName: x.recipientName || 'Recipient',
      recipientPhone: x.recipientPhone ?? null, itemDescription: x.itemDescription || 'Parcel', size: x.size || 'SMALL',
      fragile: !!x.fragile, farePayer: x.farePayer || 'SENDER', codAmountCents: cod, codStatus: cod > 0 ? 'PENDING' : 'NONE',
      proofMethod: null, hasProofPhoto: false, codeAttemptsLeft: S.cfg.codeTries, pickedUpAt: null, deliveredAt: null,
    };
    console.log(`Delivery #${t.code} recipient code: ${t.recipientCode}`);
  }
  if (kind === 'TOUR') {
    t.scheduledAt = b.scheduledAt || new Date(Date.now() + 3600e3).toISOString();
    t.stops = (b.stops || []).map(s => (typeof s === 'string' ? { name: s, lat: null, lng: null } : { name: s.name, lat: s.lat ?? null, lng: s.lng ?? null }));
  }
  let to = [];
  if (b.assign || kind === 'TOUR') {
    t.driverId = d.id;
    if (kind !== 'TOUR') Object.assign(t, { status: 'ACCEPTED', acceptedAt: now() });
    emit(d, 'trip:assigned', tripJson(t, d));
    to = [d];
  } else {
    to = d ? [d] : [...S.drivers.values()].filter(y => y.status === 'APPROVED' && y.online);
    for (const y of to) { t.offeredTo.add(y.id); emit(y, 'trip:offer', tripJson(t, y)); }
  }
  return { ...tripJson(t), recipientCode: t.recipientCode, sentTo: to.map(y => y.phone) };
}, false);

on('POST', '/office/trips/:id/cancel', ({ params, body }) => {
  const t = trips.get(params.id) || fail(404, 'NOT_FOUND', 'Trip not found');
  if (['COMPLETED', 'CANCELLED'].includes(t.status)) fail(409, 'INVALID_STATE', `Trip is ${t.status}`);
  Object.assign(t, { status: 'CANCELLED', cancelledAt: now(), cancelReason: body.reason || 'Cancelled by the office', cancelledBy: 'OFFICE' });
  for (const id of t.driverId ? [t.driverId] : t.offeredTo) {
    const d = S.drivers.get(id);
    emit(d, 'trip:cancelled', { ...tripJson(t, d), reason: t.cancelReason });
  }
  return tripJson(t);
}, false);

on('POST', '/office/tickets/:id/reply', ({ params, body }) => {
  const k = S.tickets.get(params.id) || fail(404, 'NOT_FOUND', 'Ticket not found');
  if (body.body) k.messages.push(S.supportMessage(String(body.body), true));
  Object.assign(k, { status: body.close ? 'CLOSED' : 'ANSWERED', updatedAt: now() });
  S.notify(S.drivers.get(k.driverId), 'Support replied', k.subject);
  return S.ticketJson(k);
}, false);

on('POST', '/office/notify', ({ body }) => S.notify(S.driverByPhone(body.phone), body.title || 'Notice', body.body || ''), false);

on('POST', '/office/wallet/credit', ({ body }) => {
  const cents = Math.round(+body.cents) || fail(400, 'BAD_REQUEST', 'cents is required');
  return S.ledger(S.driverByPhone(body.phone), cents > 0 ? 'CREDIT' : 'DEBIT', cents, body.description || 'Office adjustment');
}, false);

// pages this stand-in serves in place of the payment provider and the Telegram bot
const esc = s => String(s).replace(/[&<>"]/g, c => `&#${c.charCodeAt(0)};`);
const page = (title, inner) => `<!doctype html><meta name="viewport" content="width=device-width"><title>${esc(title)}</title>` +
  `<body style="font-family:sans-serif;max-width:28em;margin:2em auto"><h2>${esc(title)}</h2>${inner}</body>`;

on('GET', '/pay/:id', ({ params }) => {
  const p = S.payments.get(params.id) || fail(404, 'NOT_FOUND', 'Payment not found');
  // A payment stand-in answers unpaid: the page can only cancel, so the payment stays PENDING or ends FAILED.
  const form = p.status === 'PENDING' ? '<form method="post"><button name="a" value="cancel">Cancel</button></form>' : '';
  return page('Wallet top-up', `<p>${(p.amountCents / 100).toFixed(2)} ETB · ${esc(p.txRef)}</p><p>Status: ${p.status}</p>${form}`);
}, false);

on('POST', '/pay/:id', ({ params, body }) => {
  const p = S.payments.get(params.id) || fail(404, 'NOT_FOUND', 'Payment not found');
  if (p.status === 'PENDING' && body.a === 'cancel') p.status = 'FAILED';
  return page('Wallet top-up', `<p>Payment ${p.status === 'FAILED' ? 'cancelled' : 'not made'}. Return to the app.</p>`);
}, false);

on('GET', '/telegram/:link', ({ params }) => {
  const e = [...S.otps.entries()].find(([, o]) => o.link === params.link);
  return page('Login code', e ? `<p>Code for ${esc(e[0])}: <b style="font-size:2em">${e[1].code}</b></p>` : '<p>This link has expired.</p>');
}, false);

const server = http.createServer(handle);
const io = new Server(server);
S.setEmitter((d, event, data) => d && io.to(d.id).emit(event, data));
io.on('connection', (s) => {
  const d = S.driverForToken(s.handshake.auth?.token);
  if (!d) {
    s.emit('auth:error', { code: 'UNAUTHORIZED', message: 'Invalid or expired token' });
    s.disconnect();
    return;
  }
  s.join(d.id);
  s.on('location', (p) => {
    if (p && typeof p.lat === 'number' && typeof p.lng === 'number') Object.assign(d, { lat: p.lat, lng: p.lng });
  });
});

const port = +process.env.PORT || 8088;
server.listen(port, '127.0.0.1', () => console.log(`Backend stand-in on http://127.0.0.1:${port}/ (api/v1, socket.io, office)`));
